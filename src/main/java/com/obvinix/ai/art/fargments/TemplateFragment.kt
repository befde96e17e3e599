/*
 * Shows template categories in a vertical list, loaded from the JSON cached in SpHelper under
 * "templatelist", or requested through AppResViewModel when that cache is empty and cached once
 * effect88Result delivers it. Tapping a template parses its config into AiTemplateData, finds
 * which category holds that config, and opens PreViewActivity with that category index and the
 * tapped position. When the preview returns RESULT_OK, the parsed data is posted to templateData
 * on the view model. Row views reported by the adapter are forwarded to templateListViews.
 */
package com.obvinix.ai.art.fargments

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.obvinix.ai.art.PreViewActivity
import com.obvinix.ai.art.R
import com.obvinix.ai.art.adapters.GridItemHisDecoration
import com.obvinix.ai.art.adapters.TemplateAdapter
import com.obvinix.ai.art.adapters.TemplateItemAdapter
import com.obvinix.ai.art.databinding.FragmentTemplateBinding
import com.obvinix.ai.art.models.locationdata.ClassData
import com.obvinix.ai.art.models.locationdata.MainData
import com.obvinix.ai.art.models.locationdata.TemplateData
import com.obvinix.ai.art.models.netwokparm.AiTemplateData
import com.obvinix.ai.art.viewmodels.AppResViewModel
import com.obvinix.architecture.page.BaseVMFragment
import unnamed.DensityUtil
import unnamed.SpHelper
import unnamed.ToastUtil
import com.google.gson.reflect.TypeToken

class TemplateFragment : BaseVMFragment<FragmentTemplateBinding>(), TemplateItemAdapter.OnItemClickListener,
    TemplateAdapter.ViewsListener {
    private val appResViewModel: AppResViewModel by lazy { getViewModel(AppResViewModel::class.java) }
    private var templateAdapter: TemplateAdapter? = null
    /**
     * Holds the template parsed on the last tap so the result callback can post it; it stays set
     * after the preview closes.
     */
    private var postData: AiTemplateData? = null

    /**
     * Registered as a field initializer because the Activity Result API needs registration before
     * the fragment is started.
     */
    private val previewReLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                postData?.let {
                    appResViewModel.templateData.postValue(it)
                }
            }
        }

    override fun initView() {
        // Use the cached template list if there is one, otherwise request it
        val templateList = SpHelper.getInstance()?.getString("templatelist", "")
        if (templateList == "") {
            // The answer to this request arrives through effect88Result, which is observed in
            // initData.
            appResViewModel.getNowTempleList(
                null, false, 1, 10000, "effect88"
            )
        } else {
            val categories = Gson().fromJson<List<ClassData>?>(
                templateList, object : TypeToken<List<ClassData>>() {}.type
            )
            if (categories != null) {
                setAdapter(categories)
            }
        }
    }

    private fun setAdapter(category: List<ClassData>) {
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.templateMainList.layoutManager = layoutManager
        binding.templateMainList.setHasFixedSize(true)
        // Spacing between rows is 13dp converted to pixels.
        binding.templateMainList.addItemDecoration(
            GridItemHisDecoration(
                DensityUtil.dp2px(13f)
            )
        )
        // With no attached activity the adapter becomes null, so the list gets no adapter.
        templateAdapter = activity?.let {
            TemplateAdapter(
                it,
                category,
                this
            )
        }
        templateAdapter?.mAddListener = this
        binding.templateMainList.adapter = templateAdapter
    }

    override fun initData() {
        super.initData()
        activity?.let {
            // Each new result with a category list rebuilds the adapter and overwrites the cache,
            // so the next initView skips the request.
            appResViewModel.effect88Result.observe(it) { mainData: MainData? ->
                val category = mainData?.templateListData?.category ?: return@observe
                // Rebuilds the whole list from the new category list on every non-null result.
                setAdapter(category)
                val json = Gson().toJson(category)
                SpHelper.getInstance()?.putString("templatelist", json)
            }
        }
    }

    override fun onItemClick(position: Int, data: TemplateData?) {
        try {
            // Gson throws on malformed config JSON, which the catch below turns into a toast with
            // no launch; a null config gives null mainData and still launches.
            val mainData = Gson().fromJson<AiTemplateData?>(
                data?.config, object : TypeToken<AiTemplateData>() {}.type
            )
            val intent = Intent(activity, PreViewActivity::class.java)
            // Every category is scanned and the last match wins: if the tapped config sits in
            // categories 0 and 2, index ends as 2; with no match it stays 0.
            var index = 0
            templateAdapter?.classData?.forEachIndexed { classIndex, item ->
                item.detail?.forEach {
                    if (it.config == data?.config) {
                        index = classIndex
                    }
                }
            }
            intent.putExtra("classindex", index)
            intent.putExtra("postion", position)
            // Stored only after the intent is built, so a parse failure leaves the previous value
            // in place.
            postData = mainData
            previewReLauncher.launch(intent)
        } catch (e: Exception) {
            activity?.let { ToastUtil.show(it, it.getString(R.string.fail_text2)) }
        }
    }

    override fun onViewsAdded(recyclerViewList: List<View>) {
        // postValue lets this be called from any thread, and observers see only the latest list
        // posted.
        appResViewModel.templateListViews.postValue(recyclerViewList)
    }

}
