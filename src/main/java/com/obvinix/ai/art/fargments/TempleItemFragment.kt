/*
 * Shows one category of templates in a two-column staggered grid and opens the matching screen
 * when a template is tapped. The category comes from a JSON class list cached under
 * "templatelist", picked by the index passed to newInstance. When a card is tapped, onItemClick
 * parses the template's config and openTemplateTarget routes by type. For type 2 the picked image
 * returns through resultLauncher, which reads the config stored in templateConfig at tap time. The
 * auth token lives in SpHelper under "token_str": onResume asks for one while it is empty,
 * TokenSaveCallback stores it, and launch code reads it back.
 */
package com.obvinix.ai.art.fargments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.gson.Gson
import com.obvinix.ai.art.ChoiceImageActivity
import com.obvinix.ai.art.ChoiceSrcActivity
import com.obvinix.ai.art.ImageToImageWorkActivity
import com.obvinix.ai.art.SubscribeActivity
import com.obvinix.ai.art.WorksActivity
import com.obvinix.ai.art.adapters.NewTemplateItemAdapter
import com.obvinix.ai.art.adapters.StaggeredDividerItemDecoration
import com.obvinix.ai.art.databinding.FragmentTempleItemBinding
import com.obvinix.ai.art.models.locationdata.ClassData
import com.obvinix.ai.art.models.locationdata.TemplateData
import com.obvinix.ai.art.models.locationdata.TempleConfigData
import com.obvinix.ai.art.models.locationdata.TempleStyleConfigData
import com.obvinix.ai.art.models.netwokparm.AiTokenResponse
import com.obvinix.ai.art.models.pay.PayState
import com.obvinix.ai.art.viewmodels.AiImageToViewModel
import com.obvinix.ai.art.viewmodels.AppResViewModel
import com.obvinix.ai.art.viewmodels.SubscribeViewModel
import com.obvinix.architecture.page.BaseVMFragment
import java.lang.reflect.Type
import unnamed.Analytics
import unnamed.DensityUtil
import unnamed.SpHelper
import com.google.gson.reflect.TypeToken

/**
 * Receives card taps from NewTemplateItemAdapter through onItemClick.
 */
class TempleItemFragment : BaseVMFragment<FragmentTempleItemBinding>(),
    NewTemplateItemAdapter.ItemClickListener {

    /**
     * The three view models are lazily resolved through getViewModel on first use.
     */
    private val appResViewModel: AppResViewModel by lazy {
        getViewModel(AppResViewModel::class.java)
    }
    private val aiImageToViewModel: AiImageToViewModel by lazy {
        getViewModel(AiImageToViewModel::class.java)
    }
    private val subscribeViewModel: SubscribeViewModel by lazy {
        getViewModel(SubscribeViewModel::class.java)
    }

    /**
     * Index into the cached class list; stays 0 when no arguments were set.
     */
    private var templateIndex: Int =0
    /**
     * Written in onItemClick before any launch and read by resultLauncher, so a returned image is
     * paired with the last tapped template's config.
     */
    private var templateConfig: TempleConfigData? =null

    /**
     * Null until setupTemplateList runs; onPayStateChanged does nothing while it is null.
     */
    private var adapter: NewTemplateItemAdapter? = null
    companion object {
        /**
         * Stores the index under "ARG_PARAM1", the key onCreate reads it back from.
         */
        fun newInstance( templateIndex: Int): TempleItemFragment {
            val fragment = TempleItemFragment()
            val args = Bundle()
            args.putInt("ARG_PARAM1", templateIndex)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            templateIndex = it.getInt("ARG_PARAM1")
        }
    }

    override fun onResume() {
        super.onResume()
        // Empty string is both the default and the "no token yet" marker; if getInstance returns
        // null, token is null, which is not "", so no request is sent.
        val token = SpHelper.getInstance()?.getString("token_str", "")
        if (token == "") {
            aiImageToViewModel.sendAiToken()
        }

        subscribeViewModel.getSubscribePurchaseState(false)
    }

    override fun initData() {
        super.initData()

        aiImageToViewModel.apply {
            activity?.let {
                // Observers use the activity as lifecycle owner, so they stay registered for the
                // activity's lifetime rather than the fragment view's.
                tokenLiveData.observe(it, Observer(TokenSaveCallback()))
            }
        }
        subscribeViewModel.apply {
            activity?.let {
                payState.observe(it, Observer(PayStateObserver()))
            }
        }

    }


    override fun initView() {

        // Two vertical spans; the item decoration below is built with the same span count of 2.
        val staggeredLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

        // With gap handling off, the layout manager does not reshuffle items on its own; the
        // scroll listener triggers span reassignment instead.
        staggeredLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
       binding.recyclerView.layoutManager = staggeredLayoutManager
        binding.recyclerView.isMotionEventSplittingEnabled = false

        binding.recyclerView.setHasFixedSize(true)

        binding.recyclerView.setNestedScrollingEnabled(false)

        activity?.let {
            binding.recyclerView.addItemDecoration(
                StaggeredDividerItemDecoration(
                    it,
                        4F, 2))
        }

        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // One slot per span, filled with the first fully visible position in each; -1
                // stays where a span has none.
                var firstVisible =  intArrayOf(-1,-1)
                var layoutManager =  binding.recyclerView.layoutManager as StaggeredGridLayoutManager
                layoutManager.findFirstCompletelyVisibleItemPositions(firstVisible)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Re-layout spans once the list is back at the top to close gaps
                    if (firstVisible[0] == 0 || firstVisible[1] == 1) {
                        staggeredLayoutManager.invalidateSpanAssignments()
                    }
                }
            }
        })

        // Cached JSON array of ClassData; each entry's detail holds the templates of one category.
        var list_str = SpHelper.getInstance()?.getString("templatelist","")
        if (list_str =="") {
            // With nothing cached, asks appResViewModel for the list with fixed arguments and sets
            // no adapter in this branch.
            appResViewModel.getNowTempleList(null,false,1,10000,"effect88")

        } else {

            val gson = Gson()
            val type = object : TypeToken<MutableList<ClassData?>?>() {}.type
            val classList: MutableList<ClassData>? = gson.fromJson<MutableList<ClassData>>(list_str, type)
            // Requires the parsed list to be non-null and templateIndex to be within its size;
            // otherwise this throws.
            var childtemplist: List<TemplateData>? =classList!![templateIndex].detail
            if (childtemplist !=null) {
                setupTemplateList(childtemplist as MutableList<TemplateData>)
            }


        }


    }

    private fun setupTemplateList(list: MutableList<TemplateData>) {

        // VIP flag starts from the current pay state, false when none has arrived yet;
        // onPayStateChanged can raise it later.
        adapter = NewTemplateItemAdapter(

            list, subscribeViewModel.payState.value?.isVip ?: false
        )
        binding.recyclerView.adapter = adapter
        adapter?.setOnItemClickListener(this)
    }

    /**
     * Function-type class so it can be wrapped in an Observer in initData.
     */
    private inner class PayStateObserver : (PayState) -> Unit {
        override fun invoke(state: PayState) {
            onPayStateChanged(state)
        }
    }

    /**
     * Only ever switches VIP on. Example: state.isVip true while the adapter still has it false
     * sets it and rebinds positions 0 to itemCount - 1; a second VIP emission changes nothing.
     */
    private fun onPayStateChanged(state: PayState) {
        if (!state.isVip) return
        val currentAdapter = adapter ?: return
        if (!currentAdapter.isVipEnabled()) {
            currentAdapter.setVipEnabled(true)
            currentAdapter.notifyItemRangeChanged(0, currentAdapter.itemCount)
        }
    }




    /**
     * Nested, not inner, so it holds no fragment reference; a null response stores a null
     * authorization.
     */
    private class TokenSaveCallback : (AiTokenResponse?) -> Unit {
        override fun invoke(it: AiTokenResponse?) {
            saveToken(it)
        }

        private fun saveToken(it: AiTokenResponse?) {
            SpHelper.getInstance()?.putString("token_str",it?.authorization)
        }


    }

    override fun onItemClick(position: Int, data: TemplateData, imageView: ImageView) {

        // Logs the template's translate key only when a context and key exist.
        context?.let { context ->
            data?.title?.translate?.key?.let {
                Analytics.logEvent(context, "Templates_Check", it)
            }
        }

        // isFree 2 sends non-VIP users to the subscribe screen; with no pay state yet, the tap
        // goes ahead.
        if (data?.isFree == 2) {
            if (subscribeViewModel.payState.value != null ) {
                if (subscribeViewModel.payState.value?.isVip != true) {
                    val intent = Intent(activity, SubscribeActivity::class.java)
                    intent.putExtra("typename", "Pro")
                    startActivity(intent)
                    return
                }
            }
        }
        // Any parse failure or null type forced with !! is swallowed, so the tap then does
        // nothing.
        try {
            val gson = Gson()
            val type: Type = object : TypeToken<TempleConfigData?>() {}.type
            val templeConfigData: TempleConfigData = gson.fromJson(data!!.config, type)
            templateConfig = templeConfigData

            // Taken from the top-level config type, or, when that is null, from the same JSON read
            // as a style config.
            var templatetype:Int =0
            if (templeConfigData.type == null) {
                val styleConfigType: Type = object : TypeToken<TempleStyleConfigData?>() {}.type
                var styleConfigData: TempleStyleConfigData = gson.fromJson(data!!.config, styleConfigType)
                templatetype = styleConfigData.type!!
            } else {
                templatetype = templeConfigData.type!!
            }
            // Style templates pick the preselected style tab from the config's style name
            var choiceIndex=0
            // Tests templeConfigData.type, not templatetype, so a type found only in the style
            // config leaves choiceIndex at 0. Example: styletype "handdrawn" gives 3, an unknown
            // name gives 0.
            if (templeConfigData.type == 3 || templeConfigData.type == 4) {
                val styleConfigType: Type = object : TypeToken<TempleStyleConfigData?>() {}.type
                var styleConfigData: TempleStyleConfigData = gson.fromJson(data!!.config, styleConfigType)
                when(styleConfigData.styletype) {
                    "3d" -> {
                        choiceIndex=0
                    }
                    "anime" -> {
                        choiceIndex=1
                    }
                    "artstyle" -> {
                        choiceIndex=2
                    }
                    "handdrawn" -> {
                        choiceIndex=3
                    }
                    "sketch" -> {
                        choiceIndex=4
                    }
                    else -> {
                        choiceIndex=0
                    }
                }

            } else {
                choiceIndex = 0
            }

            // The same key goes to every target as "templateKey".
            val tempKey = data.title?.translate?.key
            openTemplateTarget(templatetype, templeConfigData, choiceIndex, tempKey)
        } catch (e: Exception) {
        }
    }

    /**
     * Types other than 1 to 4 start nothing.
     */
    private fun openTemplateTarget(templatetype: Int, templeConfigData: TempleConfigData, choiceIndex: Int, key: String?) {
        when(templatetype) {
            1-> {
                val intent1 = Intent(activity, WorksActivity::class.java)
                intent1.putExtra("templateKey", key)
                intent1.putExtra("textname", templeConfigData.prompt)
                intent1.putExtra("showtext", templeConfigData.prompt)
                intent1.putExtra("resution", templeConfigData.resolution)
                intent1.putExtra("qnum", templeConfigData.scale)
                intent1.putExtra("isnew",true)
                intent1.putExtra("modelindex",templeConfigData.modelid)
                intent1.putExtra("ntext",templeConfigData.nprompt)

                // Read at tap time, so it may still be empty if the token request has not
                // finished.
                var token = SpHelper.getInstance()?.getString("token_str","")
                intent1.putExtra("token",token)


                startActivity(intent1)
            }
            2-> {

                val intent1 = Intent(activity, ChoiceImageActivity::class.java)
                // Portrait and landscape presets are upscaled in place
                var size = templeConfigData.resolution
                // size is the same object as templeConfigData.resolution, which templateConfig
                // also holds, so the upscaled values also reach resultLauncher. Example: 768x1024
                // becomes 1024x1408 and 1024x768 becomes 1408x1024; a null resolution passes
                // through unchanged.
                val w = size?.get(0)
                val h = size?.get(1)
                if (w == 768 && h ==1024) {
                    size!![0] = 1024
                    size!![1] = 1408
                } else if (w ==1024 && h ==768) {
                    size!![0] = 1408
                    size!![1] = 1024
                }


                intent1.putExtra("templateKey", key)
                intent1.putExtra("strength",templeConfigData.strength)
                intent1.putExtra("size", size)

                // Launched for a result so the chosen image comes back to resultLauncher.
                resultLauncher.launch(intent1)
            }
            3-> {
                // Types 3 and 4 open the same picker and differ only in choiceType, 0 or 1.
                val intent1 = Intent(activity, ChoiceSrcActivity::class.java)
                intent1.putExtra("templateKey", key)
                intent1.putExtra("choiceIndex", choiceIndex)
                intent1.putExtra("choiceType",0)
                startActivity(intent1)
            }
            4-> {
                val intent1 = Intent(activity, ChoiceSrcActivity::class.java)
                intent1.putExtra("templateKey", key)
                intent1.putExtra("choiceIndex", choiceIndex)
                intent1.putExtra("choiceType",1)
                startActivity(intent1)
            }
        }

    }


    /**
     * Registered as a property initializer so registration happens while the fragment is
     * constructed, before it starts, as the Activity Result API requires.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {

            val filePath: String? = result.data?.getStringExtra("outputpath")
            // Defaults to 10 when the picker returns no "pro" extra; both values are null if the
            // result has no intent.
            val proindex: Int? = result.data?.getIntExtra("pro", 10)
            val intent = Intent(activity, ImageToImageWorkActivity::class.java)
            // Uses templateConfig from the last tap; if it is null, these extras are sent as null.
            intent.putExtra("text",templateConfig?.prompt)
            intent.putExtra("resution", templateConfig?.resolution)
            intent.putExtra("qnum",templateConfig?.scale)
            intent.putExtra("imgpath",filePath)
            intent.putExtra("imagepro",proindex)

            val token = SpHelper.getInstance()?.getString("token_str", "")
            intent.putExtra("token",token)

            intent.putExtra("isnew",true)
            intent.putExtra("ntext",templateConfig?.nprompt)
            intent.putExtra("modelindex",templateConfig?.modelid)
            // Forwards the key only when the picker returned one.
            result.data?.getStringExtra("templateKey")?.let { key ->
                intent.putExtra("templateKey", key)
            }
            startActivity(intent)
        }
    }

}
