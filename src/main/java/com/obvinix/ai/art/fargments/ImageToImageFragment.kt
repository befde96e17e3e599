/*
 * Runs an image-to-image screen where the user picks a template style, an output ratio and a
 * source image, and a start tap checks the remaining draw count before launching
 * ImageToImageWorkActivity with the prompt, resolution and image path. The template list comes
 * from a JSON string cached in SpHelper or, when that is empty, from AppResViewModel, and each
 * fetch rewrites the cache. Starting takes two steps: the tap sets isRequesting and asks
 * AiImageToViewModel for the limit, and the drawLimitLiveData observer starts work only while that
 * flag is still set. The ratio buttons write a "width*height" text into resolutionBtn, which both
 * the picker launch and startWork parse, so changing the ratio drops an image cropped for the old
 * one. Token, VIP state and the two permission grants arrive through LiveData observed in
 * initData.
 */
package com.obvinix.ai.art.fargments

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obvinix.ai.art.ChoiceImageActivity
import com.obvinix.ai.art.ImageToImageWorkActivity
import com.obvinix.ai.art.MainActivity
import com.obvinix.ai.art.R
import com.obvinix.ai.art.SubscribeActivity
import com.obvinix.ai.art.adapters.GridItemDecoration
import com.obvinix.ai.art.adapters.MainAdapter
import com.obvinix.ai.art.databinding.FragmentImageToImageBinding
import com.obvinix.ai.art.models.locationdata.NewStyleData
import com.obvinix.ai.art.models.locationdata.TemplateData
import com.obvinix.ai.art.viewmodels.AiImageToViewModel
import com.obvinix.ai.art.viewmodels.AppResViewModel
import com.obvinix.ai.art.viewmodels.SubscribeViewModel
import com.obvinix.architecture.page.BaseVMFragment
import com.dalnonia.login.googlelogin.GoogleLogin
import com.dalnonia.login.googlelogin.OnCompleteListener
import com.dalnonia.permission.PermissionUtils
import unnamed.Analytics
import unnamed.DensityUtil
import unnamed.FileUtil
import unnamed.SpHelper
import unnamed.ToastUtil

class ImageToImageFragment : BaseVMFragment<FragmentImageToImageBinding>() {
    private val aiImageToViewModel: AiImageToViewModel by lazy {
        getViewModel(
            AiImageToViewModel::class.java
        )
    }

    private val appResViewModel: AppResViewModel by lazy {
        getViewModel(
            AppResViewModel::class.java
        )
    }

    /**
     * Its payState gates the VIP-only ratios and decides whether startWork runs when no draws
     * remain.
     */
    private val subscribeViewModel: SubscribeViewModel by lazy {
        getViewModel(
            SubscribeViewModel::class.java
        )
    }
    /**
     * Authorization string, read from SpHelper "token_str" in onResume or set by the tokenLiveData
     * observer. While it is null the start button sends no limit request.
     */
    private var token: String? = null
    /**
     * Path of the image returned by ChoiceImageActivity. Null means no image, which blocks start;
     * the cancel button and any real ratio change reset it to null.
     */
    private var imagePath: String? = null
    /**
     * Strength extra from the picker, 30 when the extra is absent, and null when the result
     * carried no intent.
     */
    private var imageProgress: Int? = null
    /**
     * Read from the "bmppath" extra and used only for the file type and size analytics in
     * startWork.
     */
    private var bmpPath: String? = null

    private var styleAdapter: MainAdapter? = null
    private var selectedTemplate: TemplateData? = null
    /**
     * Starts empty and is replaced by the cached or fetched list; startWork returns early while it
     * is null or empty.
     */
    private var templateList: List<TemplateData>? = ArrayList()

    /**
     * Last parsed width and height. It keeps its earlier value, possibly null, when the resolution
     * text does not split into two parts.
     */
    private var imageResolution: IntArray? = null
    /**
     * Set when a start tap asks for the draw limit; a limit result starts work only while it is
     * set. Other paths that query the limit clear it first, so their result only refreshes the
     * label.
     */
    private var isRequesting: Boolean = false
    /**
     * Debounce flag for the start button, cleared by the delayed reset that a tap schedules.
     */
    private var isStartPending: Boolean = false

    /**
     * Reset to 4 on each start, so a scale parsed for one template is not used by a later start
     * whose config has no scale.
     */
    private var qnum: Int = 4

    override fun initView() {
        binding.userCountText.text = getString(R.string.create)

        // CenterInside is applied to plain bitmaps and, through WebpDrawableTransformation, to
        // animated WebP frames, so the animated resource scales the same way in both cases.
        val requestOption = CenterInside()

        Glide.with(this)
            .load(R.mipmap.btn_animation)
            .optionalTransform(requestOption)
            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(requestOption))
            .into(binding.btnAnimationBg)

        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        binding.styleList.layoutManager = linearLayoutManager
        binding.styleList.setHasFixedSize(true)

        binding.styleList.addItemDecoration(GridItemDecoration(DensityUtil.dp2px(16f)))

        bindClickListeners()
        // The cache holds the JSON written by the effect90Result observer. An empty string means
        // nothing is cached, so the list is fetched with the same arguments pull-to-refresh uses;
        // otherwise it is parsed without a network call.
        val value = SpHelper.getInstance()?.getString("imagestylelist", "")
        if (value == "") {
            appResViewModel.getNowTempleList(null, false, 1, 10000, "effect90")

        } else {
            // TemplateListTypeToken keeps the generic element type that a plain class literal
            // would lose to erasure. A null parse result leaves the style list without an adapter.
            val effect90Data: List<TemplateData>? = Gson().fromJson(
                value,
                TemplateListTypeToken().type
            )
            templateList = effect90Data
            effect90Data?.let {
                setupStyleList(it)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility", "UseCompatLoadingForDrawables")
    private fun bindClickListeners() {

        // The refresh indicator is ended by the effect90Result or errorResult observer in
        // initData.
        binding.bodyLayout.setOnRefreshListener {
            appResViewModel.getNowTempleList(null, false, 1, 10000, "effect90")
        }

        // Start is ignored until an image is picked. With no token yet, the tap sets isRequesting but
        // sends no limit request.
        binding.startBtn.setOnClickListener {

            if (imagePath == null) {
                activity?.run {
                    ToastUtil.show(this, getString(R.string.please_image))
                }
                return@setOnClickListener

            }
            // Taps while isStartPending is true do nothing except schedule another reset.
            if (!isStartPending) {
                isStartPending = true

                // Without storage permission the tap stops here after passing position 2 to
                // MainActivity.
                if (!PermissionUtils.requestStoragePermission(activity)) {
                    (activity as MainActivity).setNowPostion(2)
                    return@setOnClickListener
                }

                // Prevents a second limit request while one is outstanding. The flag is cleared
                // when a limit result, an error message, a token or a pay state arrives.
                if (!isRequesting) {
                    isRequesting = true
                    token?.run { aiImageToViewModel.getAiUseNum(this) }
                }
            }
            // Each tap that gets past the permission check reopens the button 500 ms later.
            binding.startBtn.postDelayed({
                resetStartPending()
            }, 500)


        }

        // Each ratio button drops a picked image only when the ratio actually changes, because the
        // picker was given the old resolution and crop flag. Tapping the current ratio again keeps
        // the image.
        binding.sizeBtn1.setOnClickListener {

            if (binding.sizeText.text != getString(R.string._9_16)) {
                if (imagePath != null) {
                    binding.ivCancel1.visibility = View.GONE
                    binding.choiceImage.setImageBitmap(null)
                    imagePath = null
                    activity?.run {
                        ToastUtil.show(this, getString(R.string.reselect_the_img))
                    }
                }
            }
            updateSize(it, binding.sizeText1)
        }

        binding.sizeBtn2.setOnClickListener {

            if (binding.sizeText.text != getString(R.string._1_1)) {
                if (imagePath != null) {
                    binding.ivCancel1.visibility = View.GONE
                    binding.choiceImage.setImageBitmap(null)
                    imagePath = null
                    activity?.run {
                        ToastUtil.show(this, getString(R.string.reselect_the_img))
                    }
                }
            }

            updateSize(it, binding.sizeText2)
        }
        binding.sizeBtn3.setOnClickListener {


            if (binding.sizeText.text != getString(R.string._16_9)) {
                if (imagePath != null) {
                    binding.ivCancel1.visibility = View.GONE
                    binding.choiceImage.setImageBitmap(null)
                    imagePath = null
                    activity?.run {
                        ToastUtil.show(this, getString(R.string.reselect_the_img))
                    }
                }
            }
            updateSize(it, binding.sizeText3)
        }

        // Ratios 3:4 and 4:3 are VIP-only. Only an explicit isVip of false opens the subscribe
        // page; a null payState lets the change through.
        binding.sizeBtn4.setOnClickListener {
            val value = subscribeViewModel.payState.value
            if (value?.isVip == false) {
                openSubscribe("Size_choose")
                return@setOnClickListener
            }

            if (binding.sizeText.text != getString(R.string._3_4)) {
                if (imagePath != null) {
                    binding.ivCancel1.visibility = View.GONE
                    binding.choiceImage.setImageBitmap(null)
                    imagePath = null
                    activity?.run {
                        ToastUtil.show(this, getString(R.string.reselect_the_img))
                    }
                }
            }
            updateSize(it, binding.sizeText4)
        }

        binding.sizeBtn5.setOnClickListener {
            val value = subscribeViewModel.payState.value
            if (value?.isVip == false) {
                openSubscribe("Size_choose")
                return@setOnClickListener
            }

            if (binding.sizeText.text != getString(R.string._4_3)) {
                if (imagePath != null) {
                    binding.ivCancel1.visibility = View.GONE
                    binding.choiceImage.setImageBitmap(null)
                    imagePath = null
                    activity?.run {
                        ToastUtil.show(this, getString(R.string.reselect_the_img))
                    }
                }
            }

            updateSize(it, binding.sizeText5)
        }

        // The saturation choice only moves the highlight and copies the chosen button's text into
        // saturationBtn.
        binding.saturationBtn1.setOnClickListener {
            updateSaturation(it)
        }

        binding.saturationBtn2.setOnClickListener {
            updateSaturation(it)
        }
        binding.saturationBtn3.setOnClickListener {
            updateSaturation(it)
        }


        // Without the storage permission the picker is not opened; the grant comes back as page 4.
        binding.selectBtn.setOnClickListener {
            if (!PermissionUtils.requestStoragePermission(activity)) {
                (activity as MainActivity).setNowPostion(4)
                return@setOnClickListener
            }

            activity?.run {
                Analytics.logEvent(this, "Input_image", "Img")
            }
            openImagePicker()
        }

        // After this, the start button shows the pick-image toast again until a new image is
        // chosen.
        binding.ivCancel1.setOnClickListener {
            binding.ivCancel1.visibility = View.GONE
            binding.choiceImage.setImageBitmap(null)
            imagePath = null
            activity?.run {
                Analytics.logEvent(this, "Delete_image", "1")
            }
        }
        // Binding the listeners also shows the expanded options panel and hides the collapsed one.
        binding.expandLayout.visibility = View.VISIBLE
        binding.unExpandLayout.visibility = View.GONE
    }


    private fun resetStartPending() {
        isStartPending = false

    }

    /**
     * Every observer is registered with the activity as lifecycle owner, so it follows the
     * activity's lifecycle rather than the fragment view's.
     */
    @SuppressLint("SimpleDateFormat")
    override fun initData() {
        activity?.run {
            // A granted start permission skips the draw-limit check and starts work directly; a
            // false value is ignored.
            appResViewModel.imageStartPermissionGranted.observe(this) {
                if (it) {
                    isRequesting = false
                    startWork()

                }

            }

            // Any emitted value opens the picker, whether or not it is true.
            appResViewModel.imagePickPermissionGranted.observe(this) {
                openImagePicker()
            }
        }
        activity?.run {
            // Only the detail list of the first category is used. If any level is null, the list
            // and cache stay as they were, but the refresh still finishes as a success.
            appResViewModel.effect90Result.observe(this) {
                it?.run {
                    imageStyleListData?.run {
                        category?.run {
                            firstOrNull()?.run {
                                detail?.run {
                                    templateList = this
                                    templateList?.run {
                                        setupStyleList(this)
                                    }
                                    // initView reads this cached JSON on the next creation, so it
                                    // does not have to fetch the list again.
                                    val json = Gson().toJson(templateList)
                                    SpHelper.getInstance()?.putString("imagestylelist", json)
                                }
                            }
                        }
                    }


                }
                binding.bodyLayout.finishRefresh(true)

            }
        }
        activity?.run {
            // A failed template fetch ends the refresh as failed and marks the network as down in
            // the shared view model.
            appResViewModel.errorResult.observe(this) {
                binding.bodyLayout.finishRefresh(false)
                appResViewModel.isNetworkOk.postValue(false)
                activity?.run {
                    ToastUtil.show(this, getString(R.string.network_text))
                }
            }
        }
        activity?.run {
            // A fresh token is stored for onResume to reuse. isRequesting is cleared first, so this
            // limit check only refreshes the label and never starts work.
            aiImageToViewModel.tokenLiveData.observe(this) {
                token = it?.authorization
                SpHelper.getInstance()?.putString("token_str", token)
                isRequesting = false
                aiImageToViewModel.getAiUseNum(token ?: "")
            }
        }
        activity?.run {
            aiImageToViewModel.errorLiveData.observe(this) {
                activity?.run {
                    ToastUtil.show(this, getString(R.string.network_text))
                }
            }
        }
        activity?.run {
            // Clearing isRequesting lets the next start tap send a new limit request.
            aiImageToViewModel.errorMessageLiveData.observe(this) {
                activity?.run {
                    ToastUtil.show(this, getString(R.string.network_text))
                }
                isRequesting = false
            }
        }

        activity?.run {
            // remaining is totalNum minus haveUsedNum, so a total of 10 with 7 used gives 3. If
            // either value is null, remaining stays null and nothing starts, though isRequesting
            // is still cleared.
            aiImageToViewModel.drawLimitLiveData.observe(this) {
                var remaining: Int? = null
                it?.haveUsedNum?.run {
                    val usedNum = toInt()
                    it?.totalNum?.run {
                        remaining = toInt() - usedNum
                    }
                }
                // Only a result requested by the start button decides on work. A VIP starts
                // whatever the count; a non-VIP starts when remaining is above 0, so 10 used of 10
                // opens the subscribe page instead.
                if (isRequesting) {
                    isRequesting = false
                    remaining?.run {
                        val value = subscribeViewModel.payState.value

                        if ((value != null) && value.isVip) {
                            startWork()
                        } else {
                            if (this > 0) {
                                startWork()
                            } else {
                                showSubscribeHint()
                            }

                        }

                    }
                }

                // Every limit result resets the label to the plain create text.
                binding.userCountText.text =
                    String.format(getString(R.string.create))
            }
        }
        activity?.run {
            // True means no draws are left; false is ignored.
            aiImageToViewModel.noUseLiveData.observe(this) {
                if (it) {
                    showSubscribeHint()
                }
            }
        }

        activity?.run {
            // Handled as a lost authorization: the user sees a toast and is signed out of Google,
            // and nothing runs on completion.
            aiImageToViewModel.noAiUseLiveData.observe(this) {
                activity?.run {
                    ToastUtil.show(this, getString(R.string.login_auth_lag))
                }
                GoogleLogin.signOut(activity, object : OnCompleteListener {
                    override fun onComplete() {
                    }
                })
            }
        }
        activity?.run {
            // Each pay-state change clears any pending start and queries the limit again, so a
            // subscription change alone never starts work.
            subscribeViewModel.payState.observe(this) {

                isRequesting = false
                token?.run {
                    aiImageToViewModel.getAiUseNum(this)
                }
                if (it.isVip) {
                    binding.userCountText.text =
                        String.format(getString(R.string.create))
                    binding.vipicon3.visibility = View.GONE
                    binding.vipicon4.visibility = View.GONE
                } else {
                    binding.vipicon3.visibility = View.VISIBLE
                    binding.vipicon4.visibility = View.VISIBLE
                    // Non-VIP users on a VIP-only ratio (3:4 or 4:3) are forced back to 1:1,
                    // which also drops a picked image.
                    if (binding.sizeText.text == getString(R.string._3_4) || binding.sizeText.text == getString(R.string._4_3)) {
                        // performClick runs sizeBtn2's own listener, not only updateSize, so the
                        // reselect toast appears when an image was picked.
                        binding.sizeBtn2.performClick()
                    }
                }
            }
        }
    }

    /**
     * Builds a new MainAdapter for each list it receives, replacing the old one, and selects the
     * first template by default. An empty list keeps the earlier selectedTemplate.
     */
    private fun setupStyleList(templateList: List<TemplateData>) {
        styleAdapter = activity?.run {
            MainAdapter(
                this,
                templateList
            )
        }
        binding.styleList.adapter = styleAdapter
        (binding.styleList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        styleAdapter?.setOnItemClickListener(object : MainAdapter.MainItemClickListener {

            override fun onItemClick(position: Int, data: TemplateData?) {
                selectedTemplate = data
            }
        })
        if (templateList.isNotEmpty()) {
            selectedTemplate = templateList[0]
        }

    }

    /**
     * Registered in a property initializer, so registration happens while the fragment is
     * constructed, which the Activity Result API requires to happen before the fragment starts.
     */
    private val imagePickerLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onImagePicked(result)
        }

    /**
     * Cancelled results are ignored. On success it reads the image path, strength and source path
     * from the extras, logs the strength and shows the preview with its cancel button.
     */
    private fun onImagePicked(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            imagePath = result.data?.getStringExtra("outputpath")
            imageProgress = result.data?.getIntExtra("pro", 30)
            bmpPath = result.data?.getStringExtra("bmppath")
            activity?.run {
                // A strength other than the default 30 is logged under the selected template's
                // key, and 30 logs "No". A null strength also takes the first branch.
                if (imageProgress == null || imageProgress != 30) {
                    selectedTemplate?.title?.translate?.key?.let {
                        Analytics.logEvent(this, "Img2Img_Strength", it)
                    }

                } else {
                    Analytics.logEvent(this, "Img2Img_Strength", "No")
                }
            }

            activity?.run {
                Glide.with(this).load(imagePath).into(binding.choiceImage)

            }
            binding.ivCancel1.visibility = View.VISIBLE
        }
    }

    /**
     * Passes the current resolution as "size" with the crop flag, and the result comes back
     * through imagePickerLauncher.
     */
    private fun openImagePicker() {
        activity?.run {
            Analytics.logEvent(this, "Img2Img_Select", "1")
        }
        val intent = Intent(
            activity,
            ChoiceImageActivity::class.java
        )
        // the resolution text has the form "width*height"
        val wAndH = binding.resolutionBtn.text.toString().split("*")
        // For example, "1024*1024" splits into ["1024","1024"] and gives [1024, 1024]. Text
        // without "*" gives one element, so the earlier array is kept.
        if (wAndH.isNotEmpty() && wAndH.size >= 2) {
            imageResolution =
                intArrayOf(wAndH[0].toInt(), wAndH[1].toInt())
        }

        intent.putExtra("size", imageResolution)
        intent.putExtra("Img2ImgCrop", true)
        imagePickerLauncher.launch(intent)
    }


    /**
     * typename carries the entry-point label, which in this fragment is "Size_choose" or "count0".
     */
    private fun openSubscribe(type: String) {
        val intent = Intent(
            activity,
            SubscribeActivity::class.java
        )
        intent.putExtra("typename", type)
        startActivity(intent)
    }

    private fun startWork() {
        // Same "width*height" parsing as in openImagePicker. model defaults to 2 and qnum to 4 on
        // each call.
        val wAndH = binding.resolutionBtn.text.toString().split("*")
        var model = 2
        qnum = 4

        if (wAndH.isNotEmpty() && wAndH.size >= 2) {
            imageResolution =
                intArrayOf(wAndH[0].toInt(), wAndH[1].toInt())
        }

        activity?.run {
            Analytics.logEvent(this, "Index_Size", binding.sizeText.text.toString())
        }
        activity?.run {
            selectedTemplate?.title?.translate?.en?.let {
                Analytics.logEvent(this, "Img_Style", it)
            }
        }

        activity?.run {

            val bmpType = FileUtil.getFileExtension(this@ImageToImageFragment.bmpPath)
            Analytics.logEvent(this, "pic_type", bmpType)

            // Bytes are divided by 1024×1024 and bucketed. 524288 bytes gives 0.5 and logs "<1M";
            // 3407872 bytes gives 3.25 and logs "3M" after truncation.
            val bmpSize =
                FileUtil.getFileSize(this@ImageToImageFragment.bmpPath) / (1024f * 1024f)
            if (bmpSize < 1f) {
                Analytics.logEvent(this, "pic_size", "<1M")
            } else {
                val bmpSizeStr = "${bmpSize.toInt()}M"
                Analytics.logEvent(this, "pic_size", bmpSizeStr)
            }
            val imgType = FileUtil.getFileExtension(this@ImageToImageFragment.imagePath)
            Analytics.logEvent(this, "pic_type_up", imgType)
            val imgSize =
                FileUtil.getFileSize(this@ImageToImageFragment.imagePath) / (1024f * 1024f)
            if (imgSize < 1f) {
                Analytics.logEvent(this, "pic_size_up", "<1M")
            } else {
                val imgSizeStr = "${imgSize.toInt()}M"
                Analytics.logEvent(this, "pic_size_up", imgSizeStr)
            }

        }
        val intent = Intent(
            activity,
            ImageToImageWorkActivity::class.java
        )
        // This return comes after the analytics above, so those events are logged even when no
        // templates are loaded and nothing is launched.
        if (templateList.isNullOrEmpty()) {
            return
        }
        var prompt = ""
        var ntext = ""

        // The template config is JSON parsed into NewStyleData. If parsing throws, prompt stays
        // empty; the let block's own result is discarded.
        selectedTemplate?.let {
            try {

                val tokenType = NewStyleTypeToken().type
                val gson = Gson()
                val newStyleData: NewStyleData = gson.fromJson(it.config, tokenType)
                prompt = newStyleData.prompt ?: ""
                // The inner try keeps the prompt when an optional field fails. Fields are read in
                // order, so a failure on scale also leaves ntext empty and model at 2.
                try {
                    newStyleData.scale?.run {
                        qnum = toInt()
                    }
                    newStyleData.nprompt?.run {
                        ntext = this
                    }
                    newStyleData.modelid?.run {
                        model = toInt()
                    }
                } catch (e: Exception) {
                }
                prompt
            } catch (e: Exception) {
                ""
            }
        }

        intent.putExtra(
            "text",
            prompt
        )
        // This is the array just parsed, or the earlier one if the current text did not split.
        intent.putExtra("resution", imageResolution)
        intent.putExtra("qnum", qnum)
        intent.putExtra("imgpath", imagePath)
        intent.putExtra("imagepro", imageProgress)
        intent.putExtra("token", token)
        intent.putExtra("isnew", true)
        intent.putExtra("ntext", ntext)
        intent.putExtra("modelindex", model)
        startActivity(intent)
    }

    /**
     * Clears the highlight and text colour on all five ratio buttons and highlights the tapped
     * one. It then maps the button's id to a ratio label and the "width*height" text that
     * openImagePicker and startWork parse; any other id leaves both texts unchanged.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun updateSize(newSizeBtn: View, textView: TextView) {
        binding.sizeBtn1.background = activity?.getDrawable(R.drawable.un_select_btn_bg)

        binding.sizeBtn2.background = activity?.getDrawable(R.drawable.un_select_btn_bg)

        binding.sizeBtn3.background = activity?.getDrawable(R.drawable.un_select_btn_bg)

        binding.sizeBtn4.background = activity?.getDrawable(R.drawable.un_select_btn_bg)

        binding.sizeBtn5.background = activity?.getDrawable(R.drawable.un_select_btn_bg)

        activity?.getColor(R.color.text_white3)?.run {
            listOf(binding.sizeText1, binding.sizeText2, binding.sizeText3, binding.sizeText4, binding.sizeText5).forEach { it.setTextColor(this) }
        }

        newSizeBtn.background = activity?.getDrawable(R.drawable.main_select_farm)

        activity?.getColor(R.color.text_white)?.run {
            textView.setTextColor(this)
        }

        when (newSizeBtn.id) {
            R.id.size_btn1 -> {
                binding.sizeText.text = getString(R.string._9_16)
                binding.resolutionBtn.text = getString(R.string._1080_1920)
            }

            R.id.size_btn2 -> {
                binding.sizeText.text = getString(R.string._1_1)
                binding.resolutionBtn.text = getString(R.string._1024_1024)
            }

            R.id.size_btn3 -> {
                binding.sizeText.text = getString(R.string._16_9)
                binding.resolutionBtn.text = getString(R.string._1920_1080)
            }

            R.id.size_btn4 -> {
                binding.sizeText.text = getString(R.string._3_4)
                binding.resolutionBtn.text = getString(R.string._768_1024)
            }

            R.id.size_btn5 -> {
                binding.sizeText.text = getString(R.string._4_3)
                binding.resolutionBtn.text = getString(R.string._1024_768)
            }
        }
    }


    /**
     * Resets all three saturation buttons, highlights the tapped one, and copies its text into
     * saturationBtn. Any other id leaves only the background changed.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun updateSaturation(newSatu: View) {
        binding.saturationBtn1.background = activity?.getDrawable(R.drawable.un_select_btn_bg)
        activity?.getColor(R.color.text_white3)?.run {
            binding.saturationBtn1.setTextColor(this)
        }

        binding.saturationBtn2.background = activity?.getDrawable(R.drawable.un_select_btn_bg)
        activity?.getColor(R.color.text_white3)?.run {
            binding.saturationBtn2.setTextColor(this)
        }

        binding.saturationBtn3.background = activity?.getDrawable(R.drawable.un_select_btn_bg)
        activity?.getColor(R.color.text_white3)?.run {
            binding.saturationBtn3.setTextColor(this)

        }
        newSatu.background = activity?.getDrawable(R.drawable.select_btn_bg)


        when (newSatu.id) {
            R.id.saturation_btn1 -> {
                binding.saturationBtn.text = binding.saturationBtn1.text
                activity?.getColor(R.color.text_white)?.run {
                    binding.saturationBtn1.setTextColor(this)
                }
            }

            R.id.saturation_btn2 -> {
                binding.saturationBtn.text = binding.saturationBtn2.text
                activity?.getColor(R.color.text_white)?.run {
                    binding.saturationBtn2.setTextColor(this)
                }
            }

            R.id.saturation_btn3 -> {
                binding.saturationBtn.text = binding.saturationBtn3.text
                activity?.getColor(R.color.text_white)?.run {
                    binding.saturationBtn3.setTextColor(this)
                }
            }
        }
    }

    /**
     * Runs on every return to the screen. An empty stored token requests a new one, which arrives
     * through tokenLiveData; otherwise the limit is queried again with isRequesting cleared, so
     * only the label refreshes. A null from SpHelper takes the else branch and sends nothing.
     */
    override fun onResume() {
        super.onResume()
        binding.userCountText.text = getString(R.string.create)
        token = SpHelper.getInstance()?.getString("token_str", "")
        if (token == "") {
            aiImageToViewModel.sendAiToken()
        } else {
            isRequesting = false
            token?.run {
                aiImageToViewModel.getAiUseNum(this)
            }

        }

    }

    /**
     * Called when a non-VIP start finds no draws left, or when noUseLiveData reports true.
     */
    private fun showSubscribeHint() {
        openSubscribe("count0")
        activity?.run {
            Analytics.logEvent(this, "Subcribe_create", "Img")
        }
        activity?.run {
            Analytics.logEvent(this, "index_count0_open", "1")
        }
    }

    /**
     * These subclasses capture the full generic type for Gson, which List<TemplateData> needs
     * because its element type is erased at runtime.
     */
    private class NewStyleTypeToken : TypeToken<NewStyleData>()
    private class TemplateListTypeToken : TypeToken<List<TemplateData>>()

}
