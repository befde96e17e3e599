/*
 * Runs the text-to-image creation screen. It fills the prompt box, style list, artist list and
 * prompt-category tabs from JSON cached in SpHelper, or requests them through AppResViewModel when
 * nothing is cached, and the replies arrive in the LiveData observers set up in initData. The size
 * and saturation buttons write their choice into the sizeText, resolutionBtn and saturationBtn
 * labels, and those labels are read back later as the source of resolution and scale. A start tap
 * sends the prompt to AiDarwViewModel.sendCheck; a legal result leads to getAiUseNum, and the
 * drawLimit reply then chooses between startGeneration and a subscribe screen, with isRequesting
 * and isStartPending shared across these callbacks.
 */
package com.obvinix.ai.art.fargments

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obvinix.ai.art.ChoiceImageActivity
import com.obvinix.ai.art.ImageToImageWorkActivity
import com.obvinix.ai.art.MainActivity
import com.obvinix.ai.art.R
import com.obvinix.ai.art.SubscribeActivity
import com.obvinix.ai.art.WorksActivity
import com.obvinix.ai.art.adapters.AirtsAdapter
import com.obvinix.ai.art.adapters.GridItemDecoration
import com.obvinix.ai.art.adapters.MainAdapter
import com.obvinix.ai.art.adapters.TextAdapter
import com.obvinix.ai.art.databinding.FragmentMainBinding
import com.obvinix.ai.art.dialogs.TitleShowSureDialog
import com.obvinix.ai.art.models.locationdata.ClassData
import com.obvinix.ai.art.models.locationdata.NewStyleData
import com.obvinix.ai.art.models.locationdata.TemplateData
import com.obvinix.ai.art.viewmodels.AiDarwViewModel
import com.obvinix.ai.art.viewmodels.AppResViewModel
import com.obvinix.ai.art.viewmodels.SubscribeViewModel
import com.obvinix.architecture.page.BaseVMFragment
import com.dalnonia.login.googlelogin.GoogleLogin
import com.dalnonia.permission.PermissionUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.Analytics
import unnamed.ColorHelper
import unnamed.DensityUtil
import unnamed.FileUtil
import unnamed.SpHelper
import unnamed.ToastUtil

/**
 * Works through the generated FragmentMainBinding held in binding. initView, initData and onResume
 * are the overridden entry points, and every click, touch and focus handler below is attached in
 * bindClickListeners.
 */
class MainFragment : BaseVMFragment<FragmentMainBinding>() {



    /**
     * Each view model is fetched on first use through getViewModel. appResViewModel carries the
     * template lists and the screen events. aiDrawViewModel carries the legality check, the token
     * and the usage numbers. subscribeViewModel carries the VIP state read by the size buttons and
     * by the drawLimit decision.
     */
    private val appResViewModel by lazy { getViewModel(AppResViewModel::class.java) }
    val aiDrawViewModel by lazy { getViewModel(AiDarwViewModel::class.java) }
    private val subscribeViewModel by lazy { getViewModel(SubscribeViewModel::class.java) }


    /**
     * Holds the prompt templates that onRefreshClicked draws from at random. initView fills it
     * from the cached textlist JSON; until then it is an empty list, and the refresh button only
     * shows the network toast.
     */
    var textTemplates: MutableList<TemplateData>? = ArrayList()
    /**
     * Positions in these lists match adapter positions. The templateData observer relies on this
     * when it moves the adapter selection to a matched index.
     */
    private var styleTemplates: MutableList<TemplateData>? = ArrayList()
    private var artistTemplates: MutableList<TemplateData>? = ArrayList()
    /**
     * Holds the prompt categories. Each entry becomes one tab in setupTextTabs, and tab positions
     * index into this list.
     */
    private var textTitles: MutableList<ClassData>? = ArrayList()
    /**
     * setupStyleList sets this to the first style whenever a non-empty list is installed.
     * selectedArtist stays null until a tap or a templateData match, and startGeneration adds no
     * artist text while it is null.
     */
    var selectedStyle: TemplateData? = null
    var selectedArtist: TemplateData? = null
    /**
     * Holds the width and height parsed from the resolutionBtn label by splitting on "*". A label
     * such as 768*1024 gives intArrayOf(768, 1024). If the label has no "*", the previous value
     * stays in place.
     */
    var resolution: IntArray? = null
    /**
     * isRequesting is true from a start tap, or a textStartPermissionGranted event, until a reply
     * clears it. The drawLimit observer only starts generation while it is true. isStartPending
     * blocks repeated start taps.
     */
    var isRequesting = false
    var isStartPending = false
    /**
     * Holds the authorization from tokenResponse, which is also cached under token_str. It is
     * passed to getAiUseNum and handed to the works screen as the token extra.
     */
    var token: String? = null
    /**
     * These three values come from the picker result. While imagePath is non-null, startGeneration
     * opens ImageToImageWorkActivity and adds the image extras. A size change or a cancel tap
     * clears only imagePath; the other two are read only while imagePath is set.
     */
    var imagePath: String? = null
    var imageProgress: Int? = null
    var bitmapPath: String? = null
    /**
     * Each adapter is replaced every time its list is set up, and it stays null until a list
     * arrives from the cache or a reply.
     */
    var styleAdapter: MainAdapter? = null
    var artistAdapter: AirtsAdapter? = null

    /**
     * Each helper asks for the template list tagged by its key. onBodyRefresh calls them one after
     * another.
     */
    private fun requestEffect89() {
        appResViewModel.getNowTempleList(null, false, 1, 10000, "effect89")
    }

    private fun requestEffect35() {
        appResViewModel.getNowTempleList(null, false, 2, 10000, "effect35")
    }

    private fun requestEffect90() {
        appResViewModel.getNowTempleList(null, false, 2, 10000, "effect90")
    }

    /**
     * Handles pull-to-refresh. It requests the effect33 list at once and the other three lists
     * 200, 400 and 600 ms later, posted on bodyLayout. The spinner is closed by
     * finishRefresh(true) in the effect35 or effect53 observer, or by finishRefresh(false) in the
     * errorResult observer.
     */
    fun onBodyRefresh(refreshLayout: RefreshLayout) {
        appResViewModel.getNowTempleList(null, false, 1, 10000, "effect33")
        binding.bodyLayout.postDelayed({ requestEffect89() }, 200)
        binding.bodyLayout.postDelayed({ requestEffect35() }, 400)
        binding.bodyLayout.postDelayed({ requestEffect90() }, 600)
    }

    /**
     * Starts the generation flow. A tap while isStartPending is true does nothing but schedule
     * another reset. Otherwise the storage permission is checked first; when it is missing,
     * MainActivity is told position 1 and the method returns.
     */
    fun onStartClicked(view: View) {
        if (!isStartPending) {
            isStartPending = true
            if (!PermissionUtils.requestStoragePermission(activity)) {
                (activity as MainActivity).setNowPostion(1)
                // This return skips the 500 ms reset at the end, so isStartPending stays true
                // until the textStartPermissionGranted observer sets it false.
                return
            }
            // If a check is already in flight, the tap only schedules the reset below, so two
            // checks never overlap.
            if (!isRequesting) {
                isRequesting = true
                // An empty prompt clears both flags and returns before the delayed reset is
                // scheduled, so the user can tap again immediately after the toast.
                if (TextUtils.isEmpty(binding.diaTextInput.text.toString())) {
                    isRequesting = false
                    isStartPending = false
                    activity?.let { activity ->
                        ToastUtil.show(activity, getString(R.string.null_text))
                    }
                    return
                }
                // The answer arrives in the checkData observer in initData, which keeps
                // isRequesting true on a legal prompt so the later drawLimit reply can start
                // generation.
                aiDrawViewModel.sendCheck(binding.diaTextInput.text.toString())
                activity?.let { activity ->
                    Analytics.logEvent(activity, "Sensitive_words", "1")
                }
            }

        }
        // Clears isStartPending 500 ms after any tap that reaches this point. A second tap inside
        // that window is ignored by the check at the top.
        binding.startBtn.postDelayed(
            {
                isStartPending = false
            },
            500
        )
    }

    /**
     * Selects 9:16. A picked image was sent to ChoiceImageActivity with the old resolution in its
     * size extra, so switching to another ratio drops the image and asks for a new pick. Tapping
     * the ratio that is already shown keeps the image.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    fun onSizeButton1Clicked(view: View) {
        if (binding.sizeText.text != getString(R.string._9_16)) {

            if (imagePath != null) {
                binding.ivCancel1.setVisibility(View.GONE)
                binding.choiceImage.setImageBitmap(null)
                imagePath = null
                activity?.let { activity ->
                    ToastUtil.show(activity, getString(R.string.reselect_the_img))
                }
            }
        }
        selectSizeButton(view, binding.sizeText1)
    }

    /**
     * Selects 1:1. It follows the same image-dropping rule as the 9:16 button. The payState
     * observer also clicks this button to move non-VIP users off 3:4 or 4:3.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    fun onSizeButton2Clicked(view: View) {
        if (binding.sizeText.text != getString(R.string._1_1)) {
            if (imagePath != null) {
                binding.ivCancel1.setVisibility(View.GONE)
                binding.choiceImage.setImageBitmap(null)
                imagePath = null
                activity?.let { activity ->
                    ToastUtil.show(activity, getString(R.string.reselect_the_img))
                }
            }
        }
        selectSizeButton(view, binding.sizeText2)
    }

    /**
     * Selects 16:9, following the same image-dropping rule as the other ratio buttons.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    fun onSizeButton3Clicked(view: View) {
        if (binding.sizeText.text != getString(R.string._16_9)) {
            if (imagePath != null) {
                binding.ivCancel1.setVisibility(View.GONE)
                binding.choiceImage.setImageBitmap(null)
                imagePath = null
                activity?.let { activity ->
                    ToastUtil.show(activity, getString(R.string.reselect_the_img))
                }
            }
        }
        selectSizeButton(view, binding.sizeText3)
    }

    /**
     * Selects 3:4, which needs VIP. Only a known non-VIP state opens the subscribe screen; while
     * payState has no value yet, the tap goes through like a free size.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    fun onSizeButton4Clicked(view: View) {
        val payState = subscribeViewModel.payState.value
        if (payState != null && !payState.isVip) {
            openSubscribe("Size_choose")
            return
        }
        if (binding.sizeText.text != getString(R.string._3_4)) {
            if (imagePath != null) {
                binding.ivCancel1.setVisibility(View.GONE)
                binding.choiceImage.setImageBitmap(null)
                imagePath = null
                activity?.let { activity ->
                    ToastUtil.show(activity, getString(R.string.reselect_the_img))
                }
            }
        }
        selectSizeButton(view, binding.sizeText4)
    }

    /**
     * Selects 4:3, behind the same VIP gate and image-dropping rule as the 3:4 button.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    fun onSizeButton5Clicked(view: View) {
        val payState = subscribeViewModel.payState.value
        if (payState != null && !payState.isVip) {
            openSubscribe("Size_choose")
            return
        }
        if (binding.sizeText.text != getString(R.string._4_3)) {
            if (imagePath != null) {
                binding.ivCancel1.setVisibility(View.GONE)
                binding.choiceImage.setImageBitmap(null)
                imagePath = null
                activity?.let { activity ->
                    ToastUtil.show(activity, getString(R.string.reselect_the_img))
                }
            }
        }
        selectSizeButton(view, binding.sizeText5)
    }

    /**
     * The three saturation handlers share selectSaturationButton. The clicked view's id decides
     * which label is copied into saturationBtn.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    fun onSaturationButton1Clicked(view: View) {
        selectSaturationButton(view)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun onSaturationButton2Clicked(view: View) {
        selectSaturationButton(view)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun onSaturationButton3Clicked(view: View) {
        selectSaturationButton(view)
    }

    /**
     * Setting empty text fires afterTextChanged, which hides mainClearBtn.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    fun onClearClicked(view: View) {
        binding.diaTextInput.setText("")
    }

    /**
     * Fills the prompt with the config of one randomly chosen template. The same network toast is
     * shown when no templates are loaded yet.
     */
    fun onRefreshClicked(view: View) {
        if (!textTemplates.isNullOrEmpty()) {
            val randomItem = textTemplates?.shuffled()?.take(1)?.get(0)
            if (randomItem != null) {
                binding.diaTextInput.setText(randomItem.config)
                // Clearing focus also removes the focused input background through
                // onTextFocusChanged.
                binding.diaTextInput.clearFocus()
            } else {
                activity?.let { activity ->
                    ToastUtil.show(activity, getString(R.string.network_text))
                }
            }
        } else {
            activity?.let { activity ->
                ToastUtil.show(activity, getString(R.string.network_text))
            }
        }
    }

    /**
     * While a finger is on the prompt box, parents may not intercept the touch and pull-to-refresh
     * is off, so dragging scrolls the text instead of the page. ACTION_UP restores both. Returning
     * false lets the EditText handle the event as usual.
     */
    fun onTextTouch(v: View, event: MotionEvent): Boolean {
        v.getParent().requestDisallowInterceptTouchEvent(true)
        binding.bodyLayout.setEnableRefresh(false)
        if (event.action == MotionEvent.ACTION_UP) {
            v.getParent().requestDisallowInterceptTouchEvent(false)
            binding.bodyLayout.setEnableRefresh(true)
        }
        return false
    }

    /**
     * Without storage permission, MainActivity is told position 3 and nothing opens here. The
     * textPickPermissionGranted observer in initData also opens the picker.
     */
    fun onSelectClicked(view: View) {
        if (!PermissionUtils.requestStoragePermission(activity)) {
            (activity as MainActivity).setNowPostion(3)
            return
        }
        openImagePicker()
        activity?.let { activity ->
            Analytics.logEvent(activity, "Input_image", "Text")
        }
    }

    /**
     * Clearing imagePath is enough to send the next generation down the text-only path.
     * imageProgress and bitmapPath keep their old values but are read only while imagePath is set.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    fun onCancelImageClicked(view: View) {
        binding.ivCancel1.setVisibility(View.GONE)
        binding.choiceImage.setImageBitmap(null)
        imagePath = null
        activity?.let { activity ->
            Analytics.logEvent(activity, "Delete_image", "1")
        }
    }

    /**
     * Shows the highlighted input frame only while the prompt box has focus.
     */
    fun onTextFocusChanged(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            binding.inputFrame.background = activity?.getDrawable(R.mipmap.main_input_bg2)
        } else {
            binding.inputFrame.background = null
        }
    }

    /**
     * Declared as a property initializer, so it is registered during fragment construction. The
     * Activity Result API requires registration before the fragment is started.
     */
    private val pickImageLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onPickImageResult(result)
    }

    /**
     * Acts only on RESULT_OK; a cancelled picker leaves the previous image in place. It reads
     * outputpath, pro (default 10) and bmppath, shows outputpath with Glide and reveals the cancel
     * button.
     */
    private fun onPickImageResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            imagePath = result.data?.getStringExtra("outputpath")
            imageProgress = result.data?.getIntExtra("pro", 10)
            bitmapPath = result.data?.getStringExtra("bmppath")
            activity?.let {
                Glide.with(it).load(imagePath).into(binding.choiceImage)
            }
            binding.ivCancel1.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Builds a fresh MainAdapter for the list. Change animations are turned off so selection
     * changes redraw without a crossfade; the cast expects the default item animator. A non-empty
     * list always resets selectedStyle to its first item, so a reload discards an earlier style
     * choice.
     */
    private fun setupStyleList(list: MutableList<TemplateData>) {
        styleAdapter = activity?.let { MainAdapter(it, list) }
        binding.styleList.setAdapter(styleAdapter)
        (binding.styleList.getItemAnimator() as SimpleItemAnimator).setSupportsChangeAnimations(false)
        styleAdapter?.setOnItemClickListener(styleClickListener)
        if (list.isNotEmpty()) {
            selectedStyle = list[0]
        }
    }

    /**
     * Property initializers run at construction, before initView, so this listener already exists
     * when setupStyleList attaches it.
     */
    private val styleClickListener = object : MainAdapter.MainItemClickListener {
        override fun onItemClick(i: Int, data: TemplateData?) {
            selectedStyle = data
        }
    }

    /**
     * Unlike the style list, nothing is preselected here. selectedArtist keeps whatever it held
     * before, including an item from an earlier list.
     */
    private fun setupArtistList(list: MutableList<TemplateData>) {
        artistAdapter = activity?.let { AirtsAdapter(it, list) }
        binding.artistList.setAdapter(artistAdapter)
        (binding.artistList.getItemAnimator() as SimpleItemAnimator).setSupportsChangeAnimations(false)
        artistAdapter?.setOnItemClickListener(artistClickListener)
    }

    private val artistClickListener = object : AirtsAdapter.ItemClickListener {
        override fun onItemClick(i: Int, data: TemplateData?) {
            selectedArtist = data
        }
    }

    /**
     * Attaches every handler of the screen, forces the expanded layout to show and hooks the touch
     * listener that lets the prompt box scroll.
     */
    @SuppressLint("ClickableViewAccessibility", "UseCompatLoadingForDrawables")
    private fun bindClickListeners() {
        binding.diaTextInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            // Shows the clear button only while the prompt has at least one character.
            override fun afterTextChanged(s: Editable?) {
                if (s == null || s.length == 0) {
                    binding.mainClearBtn.setVisibility(View.GONE)
                } else {
                    binding.mainClearBtn.setVisibility(View.VISIBLE)
                }
            }
        })

        binding.diaTextInput.setOnFocusChangeListener { v, hasFocus ->
            onTextFocusChanged(v, hasFocus)
        }

        binding.bodyLayout.setOnRefreshListener {
            onBodyRefresh(it)
        }

        binding.startBtn.setOnClickListener { onStartClicked(it) }

        binding.sizeBtn1.setOnClickListener { onSizeButton1Clicked(it) }
        binding.sizeBtn2.setOnClickListener { onSizeButton2Clicked(it) }
        binding.sizeBtn3.setOnClickListener { onSizeButton3Clicked(it) }
        binding.sizeBtn4.setOnClickListener {
            onSizeButton4Clicked(
                it
            )
        }
        binding.sizeBtn5.setOnClickListener {
            onSizeButton5Clicked(
                it
            )
        }

        binding.saturationBtn1.setOnClickListener { onSaturationButton1Clicked(it) }
        binding.saturationBtn2.setOnClickListener { onSaturationButton2Clicked(it) }
        binding.saturationBtn3.setOnClickListener { onSaturationButton3Clicked(it) }

        binding.mainClearBtn.setOnClickListener { onClearClicked(it) }

        binding.mainRefreshBtn.setOnClickListener { onRefreshClicked(it) }

        binding.expandLayout.visibility = View.VISIBLE
        binding.unExpandLayout.visibility = View.GONE

        binding.diaTextInput.setOnTouchListener { v, event -> onTextTouch(v, event) }

        binding.selectBtn.setOnClickListener { onSelectClicked(it) }

        binding.ivCancel1.setOnClickListener { onCancelImageClicked(it) }
    }

    @SuppressLint("SimpleDateFormat")
    override fun initData() {
        activity?.let { activity ->
            val textDataHandler = MainDataHandler(appResViewModel, this, activity)
            appResViewModel.effect33Result.observe(activity) { textDataHandler(it) }

            // Hides the keyboard when a touch outside the input is reported as true.
            appResViewModel.touchedOutsideInput.observe(activity) {
                if (it == true) {
                    hideKeyboard()
                }
            }

            // This starts the legality check directly, without the start button's storage
            // permission and empty-text checks.
            appResViewModel.textStartPermissionGranted.observe(activity) {
                // isRequesting set here makes the later drawLimit reply start generation, as if
                // the start button had been tapped.
                if (it) {
                    isRequesting = true
                    isStartPending = false
                    aiDrawViewModel.sendCheck(binding.diaTextInput.text.toString())
                }
            }

            // Any emitted value opens the picker; the value itself is not checked.
            appResViewModel.textPickPermissionGranted.observe(activity) {
                openImagePicker()
            }
        }

        activity?.let { activity ->
            appResViewModel.effect89Result.observe(activity) { mainData ->
                if (mainData != null) {
                    // Only the first category's detail becomes the style list. It is installed,
                    // then cached as stylelist JSON, which initView parses on the next launch
                    // instead of sending a request.
                    if (mainData.styleListData != null &&
                        mainData.styleListData!!.category != null
                    ) {
                        val category = mainData.styleListData!!.category!!.firstOrNull()
                        if (category != null && category.detail != null) {
                            styleTemplates = category.detail as MutableList<TemplateData>
                            styleTemplates?.let {
                                setupStyleList(it)
                                val json = Gson().toJson(styleTemplates)
                                SpHelper.getInstance()?.putString("stylelist", json)
                            }
                        }
                    }
                }
            }
        }

        // The artist list likewise comes from the first category only. Installing it also ends a
        // pending pull-to-refresh as successful.
        activity?.let { activity ->
            appResViewModel.effect35Result.observe(activity) { mainData ->
                if (mainData != null) {
                    if (mainData.artistListData != null &&
                        mainData.artistListData!!.category != null
                    ) {
                        val category = mainData.artistListData!!.category!!.firstOrNull()
                        if (category != null && category.detail != null) {
                            artistTemplates = category.detail as MutableList<TemplateData>
                            artistTemplates?.let {
                                setupArtistList(it)
                                binding.bodyLayout.finishRefresh(true)
                            }
                        }
                    }
                }
            }
        }

        // Every category in the reply becomes a tab, and a pending refresh is marked successful.
        activity?.let { activity ->
            appResViewModel.effect53Result.observe(activity) { mainData ->
                if (mainData != null) {
                    if (mainData.textTitleListData != null &&
                        mainData.textTitleListData!!.category != null
                    ) {
                        textTitles = mainData.textTitleListData!!.category as MutableList<ClassData>
                        textTitles?.let {
                            setupTextTabs(it)
                            binding.bodyLayout.finishRefresh(true)
                        }
                    }
                }
            }
        }

        activity?.let { activity ->
            appResViewModel.errorResult.observe(activity) {
                // finishRefresh(false) closes the spinner and marks the refresh as failed.
                binding.bodyLayout.finishRefresh(false)
                // A load error also resets isNetworkOk, so dependent UI does not stay in its loading
                // state.
                appResViewModel.isNetworkOk.postValue(false)
                this@MainFragment.activity?.let { activity ->
                    ToastUtil.show(activity, getString(R.string.network_text))
                }

            }
        }

        // Applies a stored template. The prompt text is set, the artist and style whose English
        // title equals the template's names become selected, and scale 10, 15 or 20 selects
        // saturation button 1, 2 or 3. If several items share a title, the last match wins. Any
        // other scale leaves saturation unchanged.
        activity?.let { activity ->
            appResViewModel.templateData.observe(activity) { data ->
                binding.diaTextInput.setText(data.prompt)
                (artistTemplates)?.forEachIndexed { index, templateData ->
                    if (templateData.title?.translate?.en.equals(data.artist)) {
                        artistAdapter?.updateSelectedPosition(index)
                        selectedArtist = templateData
                    }
                }

                (styleTemplates)?.forEachIndexed { index, templateData ->
                    if (templateData.title?.translate?.en.equals(data.style)) {
                        styleAdapter?.setSelectedPosition(index)
                        selectedStyle = templateData
                    }
                }

                when (data.scale) {
                    10 -> {
                        selectSaturationButton(binding.saturationBtn1)
                    }

                    15 -> {
                        selectSaturationButton(binding.saturationBtn2)
                    }

                    20 -> {
                        selectSaturationButton(binding.saturationBtn3)
                    }
                }
            }

            // Inserts the picked word at the cursor, that is, at selectionStart of the prompt box.
            appResViewModel.pickedWord.observe(activity) { s ->
                binding.diaTextInput.editableText.insert(binding.diaTextInput.selectionStart, s)
            }
        }

        aiDrawViewModel.apply {
            activity?.let { activity ->
                tokenResponse.observe(activity) { data ->
                    token = data?.authorization
                    SpHelper.getInstance()?.putString("token_str", token)
                    isRequesting = false
                    data?.authorization?.let { aiDrawViewModel.getAiUseNum(it) }


                }

                // A legal prompt asks for the usage numbers while isRequesting stays true, so the
                // drawLimit reply decides what happens next. A null or illegal result ends the
                // request and shows the inappropriate-prompt dialog.
                checkData.observe(activity) { data ->
                    if (data?.isLegal == true) {
                        token?.let {
                            aiDrawViewModel.getAiUseNum(it)
                        }
                    } else {
                        isRequesting = false
                        showNonMemberDialog()
                    }
                }

                // Network or task failures end the request so the next start tap is accepted.
                errorMessage.observe(activity) {
                    isRequesting = false
                    this@MainFragment.activity?.let { activity ->
                        ToastUtil.show(activity, getString(R.string.network_text))
                    }
                }

                taskErrorMessage.observe(activity) {
                    this@MainFragment.activity?.let { activity ->
                        ToastUtil.show(activity, getString(R.string.network_text))
                    }
                    isRequesting = false
                }

                // freeCount is totalNum minus haveUsedNum. With no haveUsedNum, nothing is
                // started, but the flag is still cleared.
                drawLimit.observe(activity) { data ->
                    data?.totalNum?.let { totalNum ->
                        val useCount = data?.haveUsedNum
                        val freeCount = useCount?.let {
                            totalNum - it
                        }

                        // Generation starts only while a request is in flight from the start
                        // button or textStartPermissionGranted. onResume clears isRequesting before asking
                        // for the usage numbers, so those replies only refresh the label.
                        if (isRequesting) {
                            // Example: totalNum 10 and haveUsedNum 10 give freeCount 0, which
                            // opens the no-credits subscribe screen. totalNum 0 opens the Pro
                            // screen. VIP users start generation whatever the count.
                            isRequesting = false
                            freeCount?.let {
                                val currentPayState = subscribeViewModel.payState.value
                                if (currentPayState != null && currentPayState.isVip) {
                                    startGeneration()
                                } else if (freeCount > 0) {
                                    startGeneration()
                                } else if (totalNum > 0) {
                                    openSubscribeForNoCredits()
                                } else {
                                    openSubscribe("Pro")
                                }
                            }
                        }
                        // After every drawLimit reply the label goes back to the plain create
                        // text.
                        binding.userCountText.setText(String.format(getString(R.string.create)))
                    }
                }

                // A true value opens the same no-credits subscribe screen and logs the same events
                // as an exhausted drawLimit.
                outOfCredits.observe(activity) { isOut ->
                    if (isOut == true) {
                        openSubscribeForNoCredits()
                    }
                }

                // Shows the remaining count through the create_10 format. For example, totalNum 10
                // and haveUsedNum 3 display 7. Nothing changes when haveUsedNum is null.
                drawLimitStatus.observe(activity) { data ->
                    val useCount = data?.haveUsedNum
                    useCount?.let { used ->
                        binding.userCountText.setText(
                            String.format(
                                getString(R.string.create_10),
                                data?.totalNum?.minus(used)
                            )
                        )
                    }
                }

                // Reports the auth problem and signs out of Google, with LoginCompleteListener
                // receiving the result.
                unauthorized.observe(activity) {
                    this@MainFragment.activity?.let { activity ->
                        ToastUtil.show(activity, getString(R.string.login_auth_lag))
                    }
                    GoogleLogin.signOut(this@MainFragment.activity, LoginCompleteListener())
                }
            }
        }

        activity?.let { activity ->
            subscribeViewModel.payState.observe(activity) { state ->
                isRequesting = false
                if (state.isVip) {
                    binding.userCountText.setText(String.format(getString(R.string.create)))
                    binding.vipicon3.setVisibility(View.GONE)
                    binding.vipicon4.setVisibility(View.GONE)
                } else {
                    binding.vipicon3.setVisibility(View.VISIBLE)
                    binding.vipicon4.setVisibility(View.VISIBLE)
                    // Non-VIP users on a VIP-only ratio (3:4 or 4:3) are forced back to 1:1
                    // through the real click handler, which also drops a picked image.
                    if (binding.sizeText.text == getString(R.string._3_4) || binding.sizeText.text == getString(R.string._4_3)) {
                        binding.sizeBtn2.performClick()
                    }
                }
            }
        }
    }

    /**
     * The pager gets one page per category, and TabLayoutMediator builds each tab through
     * configureTab. Position 0 is posted at once so the first page's content matches the first
     * tab. Each later selection posts its position and logs the category's English title.
     */
    private fun setupTextTabs(classList: List<ClassData>) {
        binding.textViewPager.setAdapter(activity?.let { TextAdapter(it, classList.size) })
        TabLayoutMediator(binding.textChoiceTablayout, binding.textViewPager) { tab, position ->
            configureTab(classList, tab, position)
        }.attach()

        appResViewModel.textTabPosition.postValue(0)
        binding.textChoiceTablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                appResViewModel.textTabPosition.postValue(tab?.position)
                activity?.let { activity ->
                    Analytics.logEvent(
                        activity,
                        "Words_type",
                        classList[tab?.position!!].title?.translate?.en ?: ""
                    )
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    // Builds the custom view of one title tab
    private fun configureTab(classList: List<ClassData>, tab: TabLayout.Tab, position: Int) {
        val tabView = View.inflate(activity, R.layout.main_custom_tab_layout, null)
        val titleText: TextView = tabView.findViewById(R.id.tab_title_text)
        // The cast requires tab_title_text to sit directly inside a FrameLayout in
        // main_custom_tab_layout.
        val params = titleText.layoutParams as FrameLayout.LayoutParams
        tab.customView = tabView
        titleText.text = classList[position].title?.translate?.en ?: ""
        params.gravity = Gravity.CENTER
        titleText.setTextColor(ColorHelper.getColor(R.color.text_white))
        titleText.layoutParams = params
    }


    /**
     * For the text, style, artist and title lists, a stored string that equals the default passed
     * to getString leads to a getNowTempleList request. Any other string is parsed with Gson and
     * installed at once. The text list also fills the prompt with one random template's config.
     */
    override fun initView() {
        val textListStr = SpHelper.getInstance()?.getString("textlist", "")
        if (textListStr == "") {
            appResViewModel.getNowTempleList(null, false, 1, 10000, "effect33")
        } else {
            textTemplates = Gson().fromJson(textListStr, object : TypeToken<MutableList<TemplateData>>() {}.type)
            textTemplates?.shuffled()?.firstOrNull()?.let {
                binding.diaTextInput.setText(it.config)
            } ?: activity?.let { activity ->
                ToastUtil.show(activity, "")
            }
        }

        val styleListStr = SpHelper.getInstance()?.getString("stylelist", "")
        if (styleListStr == "") {
            appResViewModel.getNowTempleList(null, false, 1, 10000, "effect89")
        } else {
            styleTemplates = Gson().fromJson(styleListStr, object : TypeToken<MutableList<TemplateData>>() {}.type)
            styleTemplates?.let { list ->
                setupStyleList(list)
            }
        }

        val artistListStr = SpHelper.getInstance()?.getString("artistlist", "")
        if (artistListStr == "") {
            appResViewModel.getNowTempleList(null, false, 1, 10000, "effect35")
        } else {
            artistTemplates = Gson().fromJson(artistListStr, object : TypeToken<MutableList<TemplateData>>() {}.type)
            artistTemplates?.let { list ->
                setupArtistList(list)
            }
        }

        val titleListStr = SpHelper.getInstance()?.getString("texttitlelist", "")
        if (titleListStr == "") {
            appResViewModel.getNowTempleList(null, false, 1, 10000, "effect53")
        } else {
            textTitles = Gson().fromJson(titleListStr, object : TypeToken<MutableList<ClassData>>() {}.type)
            textTitles?.let { list ->
                setupTextTabs(list)
            }
        }

        binding.userCountText.setText(getString(R.string.create))

        // The same transformation is applied to static frames and to animated WebP frames
        val transformation = CenterInside()
        Glide.with(this).load(R.mipmap.btn_animation).optionalTransform(transformation)
            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(transformation))
            .into(binding.btnAnimationBg)

        // Both lists scroll horizontally with a 16 dp gap from GridItemDecoration. setHasFixedSize
        // tells RecyclerView that item changes do not resize the list itself.
        binding.styleList.setLayoutManager(
            LinearLayoutManager(activity).apply {
                orientation = RecyclerView.HORIZONTAL
            })
        binding.styleList.setHasFixedSize(true)
        binding.styleList.addItemDecoration(GridItemDecoration(DensityUtil.dp2px(16f)))

        binding.artistList.setLayoutManager(
            LinearLayoutManager(activity).apply {
                orientation = RecyclerView.HORIZONTAL
            })
        binding.artistList.setHasFixedSize(true)
        binding.artistList.addItemDecoration(GridItemDecoration(DensityUtil.dp2px(16f)))

        bindClickListeners()
        // Publishes both RecyclerViews through AppResViewModel so observers of artistListView and
        // styleListView can reach them.
        appResViewModel.artistListView.postValue(binding.artistList)
        appResViewModel.styleListView.postValue(binding.styleList)
    }

    /**
     * Resets all five size buttons to the unselected look, then highlights the tapped one. Its
     * ratio and resolution are written by view id into sizeText and resolutionBtn, and those
     * labels are what openImagePicker, startGeneration, the ratio-change checks and the payState
     * observer read afterwards.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun selectSizeButton(view: View, textView: TextView) {
        binding.sizeBtn1.background = activity?.getDrawable(R.drawable.un_select_btn_bg)
        binding.sizeBtn2.background = activity?.getDrawable(R.drawable.un_select_btn_bg)
        binding.sizeBtn3.background = activity?.getDrawable(R.drawable.un_select_btn_bg)
        binding.sizeBtn4.background = activity?.getDrawable(R.drawable.un_select_btn_bg)
        binding.sizeBtn5.background = activity?.getDrawable(R.drawable.un_select_btn_bg)

        activity?.getColor(R.color.text_white3)?.let { c ->
            listOf(binding.sizeText1, binding.sizeText2, binding.sizeText3, binding.sizeText4, binding.sizeText5).forEach { it.setTextColor(c) }
        }

        view.background = activity?.getDrawable(R.drawable.main_select_farm)
        activity?.getColor(R.color.text_white)?.let { textView.setTextColor(it) }
        when (view.id) {
            R.id.size_btn1 -> {
                binding.sizeText.setText(getString(R.string._9_16))
                binding.resolutionBtn.setText(getString(R.string._1080_1920))
            }

            R.id.size_btn2 -> {
                binding.sizeText.setText(getString(R.string._1_1))
                binding.resolutionBtn.setText(getString(R.string._1024_1024))
            }

            R.id.size_btn3 -> {
                binding.sizeText.setText(getString(R.string._16_9))
                binding.resolutionBtn.setText(getString(R.string._1920_1080))
            }

            R.id.size_btn4 -> {
                binding.sizeText.setText(getString(R.string._3_4))
                binding.resolutionBtn.setText(getString(R.string._768_1024))
            }

            R.id.size_btn5 -> {
                binding.sizeText.setText(getString(R.string._4_3))
                binding.resolutionBtn.setText(getString(R.string._1024_768))
            }
        }
    }


    /**
     * Clearing focus first drops the focused input background. The keyboard is then hidden through
     * the prompt box's window token.
     */
    private fun hideKeyboard() {
        binding.diaTextInput.clearFocus()
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.diaTextInput.windowToken, 0)
    }


    /**
     * Parses the current resolution label and passes it as the size extra, so the picker works
     * with the chosen resolution. The reply is handled by onPickImageResult.
     */
    private fun openImagePicker() {
        val intent = Intent(activity, ChoiceImageActivity::class.java)
        val sizeStr = binding.resolutionBtn.text.toString()
        val parts = sizeStr.split("*")
        if (parts.isNotEmpty() && parts.size >= 2) {
            resolution = intArrayOf(parts[0].toInt(), parts[1].toInt())
        }
        intent.putExtra("size", resolution)
        pickImageLauncher.launch(intent)
    }

    /**
     * Resets all three saturation buttons, highlights the tapped one and copies its label into
     * saturationBtn. startGeneration turns that label into the scale number.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun selectSaturationButton(view: View) {
        binding.saturationBtn1.background = activity?.getDrawable(R.drawable.un_select_btn_bg)
        activity?.getColor(R.color.text_white3)
            ?.let {
                binding.saturationBtn1.setTextColor(
                    it
                )
            }

        binding.saturationBtn2.background = activity?.getDrawable(R.drawable.un_select_btn_bg)
        activity?.getColor(R.color.text_white3)
            ?.let {
                binding.saturationBtn2.setTextColor(
                    it
                )
            }

        binding.saturationBtn3.background = activity?.getDrawable(R.drawable.un_select_btn_bg)
        activity?.getColor(R.color.text_white3)
            ?.let {
                binding.saturationBtn3.setTextColor(
                    it
                )
            }
        view.background = activity?.getDrawable(R.drawable.main_select_farm)
        when (view.id) {
            R.id.saturation_btn1 -> {
                binding.saturationBtn.setText(binding.saturationBtn1.text)
                activity?.getColor(R.color.text_white)
                    ?.let {
                        binding.saturationBtn1.setTextColor(
                            it
                        )
                    }
            }

            R.id.saturation_btn2 -> {
                binding.saturationBtn.setText(binding.saturationBtn2.text)
                activity?.getColor(R.color.text_white)
                    ?.let {
                        binding.saturationBtn2.setTextColor(
                            it
                        )
                    }
            }

            R.id.saturation_btn3 -> {
                binding.saturationBtn.setText(binding.saturationBtn3.text)
                activity?.getColor(R.color.text_white)
                    ?.let {
                        binding.saturationBtn3.setTextColor(
                            it
                        )
                    }
            }
        }
    }

    /**
     * Holds the scale sent as qnum. startGeneration sets it from the saturation label; a selected
     * style's scale overrides it when present.
     */
    var saturation = 20

    /**
     * Opens the subscribe screen with typename naming the entry point. The callers pass
     * Size_choose, Pro and count0.
     */
    private fun openSubscribe(type: String) {
        val intent = Intent(activity, SubscribeActivity::class.java)
        intent.putExtra("typename", type)
        startActivity(intent)
    }

    /**
     * Shown when the checkData result is missing or not legal. SureDialogListener receives the
     * button press for this dialog.
     */
    private fun showNonMemberDialog() {
        val dialog = TitleShowSureDialog()
        dialog.setMyBtnClickListener(SureDialogListener(dialog))
        activity?.supportFragmentManager?.let { fragmentManager ->
            dialog.show(fragmentManager, "show")
        }
        dialog.setTitle(getString(R.string.inappropriateprompt))
        dialog.setContent(getString(R.string.non_member))
        dialog.setNextText(getString(R.string.ok))
    }

    /**
     * Used by both the drawLimit path and the outOfCredits observer, so both log the same two
     * events.
     */
    private fun openSubscribeForNoCredits() {
        openSubscribe("count0")
        activity?.let { activity ->
            Analytics.logEvent(activity, "Subcribe_create", "Text")
        }
        activity?.let { activity ->
            Analytics.logEvent(activity, "index_count0_open", "1")
        }
    }

    /**
     * Resets the label on every resume. Without a cached token a new one is requested, and its
     * tokenResponse asks for the usage numbers. With a cached token the numbers are asked for
     * directly, after isRequesting is cleared.
     */
    override fun onResume() {
        super.onResume()
        binding.userCountText.setText(getString(R.string.create))

        token = SpHelper.getInstance()?.getString("token_str", "")
        if (token == "") {
            aiDrawViewModel.sendAiToken()
        } else {
            isRequesting = false
            token?.let { aiDrawViewModel.getAiUseNum(it) }
        }
    }


    private fun startGeneration() {
        lifecycleScope.launch(Dispatchers.IO) {
        }

        // Resolution and saturation are read from the on-screen labels. Labels low, medium and
        // high map to scale 10, 15 and 20; any other label keeps the previous value.
        val sizeStr = binding.resolutionBtn.text.toString()
        val parts = sizeStr.split("*")
        var text = binding.diaTextInput.text.toString()
        var negativeText = ""
        var modelid = 2
        if (parts.isNotEmpty() && parts.size >= 2) {
            resolution = intArrayOf(parts[0].toInt(), parts[1].toInt())
        }
        val saturationStr = binding.saturationBtn.text.toString()
        if (saturationStr == getString(R.string.low_text)) {
            saturation = 10
        } else if (saturationStr == getString(R.string.medium_text)) {
            saturation = 15
        } else if (saturationStr == getString(R.string.high_text)) {
            saturation = 20
        }
        if (!TextUtils.isEmpty(text)) {
            // The 500-character limit applies to the user's text alone, before style and artist
            // text are added. A longer prompt only shows the maximum toast and starts nothing.
            if (text.length > 500) {
                activity?.let {
                    ToastUtil.show(it, getString(R.string.maximum_text))
                }
            } else {
                // The style's config is parsed as NewStyleData. Its prompt is appended, and its
                // scale, negative prompt and model id replace the defaults. Example: prompt cat
                // with style prompt oil becomes cat,oil. A config that fails to parse leaves the
                // text and all three values as they were.
                selectedStyle?.let {
                    try {
                        val info: NewStyleData = Gson().fromJson(it.config, object : TypeToken<NewStyleData>() {}.type)
                        text += "," + info.prompt
                        saturation = info.scale ?: saturation
                        negativeText = info.nprompt ?: ""
                        modelid = info.modelid ?: 2
                    } catch (e: Exception) {
                    }
                }
                // The artist's config is appended after the style. Example: cat,oil plus artist
                // config x becomes cat,oil,x.
                selectedArtist?.let {
                    text += ",${it.config}"
                }
                activity?.let { activity ->
                    Analytics.logEvent(
                        activity,
                        "Index_Promptsize",
                        binding.diaTextInput.text.toString().length.toString()
                    )
                }
                val styleName = selectedStyle?.title?.translate?.en ?: "No_Style"
                val artistName = selectedArtist?.title?.translate?.en ?: "No_Artist"
                activity?.let { activity ->
                    Analytics.logEvent(activity, "Index_Style", styleName)
                }
                activity?.let { activity ->
                    Analytics.logEvent(activity, "Index_Artist", artistName)
                }
                val resolutionStr = "${resolution?.get(0)}*${resolution?.get(1)}"
                activity?.let { activity ->
                    Analytics.logEvent(activity, "Index_Size", binding.sizeText.text.toString())
                }
                activity?.let { activity ->
                    Analytics.logEvent(activity, "Index_Resolution", resolutionStr)
                }
                val saturationText = binding.saturationBtn.text.toString()
                // Maps the saturation label to a fixed English value for analytics. An unknown
                // label is logged as Low.
                val saturationLabel = when (saturationText) {
                    getString(R.string.low_text) -> "Low"
                    getString(R.string.medium_text) -> "Medium"
                    getString(R.string.high_text) -> "High"
                    else -> "Low"
                }
                activity?.let { activity ->
                    Analytics.logEvent(activity, "Index_Saturation", saturationLabel)
                }


                // A picked image routes to the image-to-image screen; otherwise the text-only
                // works screen opens.
                val intent = if (imagePath == null) {
                    Intent(activity, WorksActivity::class.java)
                } else {
                    Intent(activity, ImageToImageWorkActivity::class.java)
                }
                intent.apply {
                    // The receiving screens read these exact extra keys. textname carries the full
                    // combined prompt, while showtext carries only what the user typed.
                    putExtra("textname", text)
                    putExtra("showtext", binding.diaTextInput.text.toString())
                    putExtra("resution", resolution)
                    putExtra("qnum", saturation)
                    putExtra("modelindex", modelid)
                    putExtra("ntext", negativeText)
                    if (imagePath != null) {
                        putExtra("imgpath", imagePath)
                        putExtra("imagepro", imageProgress)
                        putExtra("text", text)
                        activity?.let { activity ->
                            val imgType = FileUtil.getFileExtension(bitmapPath)
                            Analytics.logEvent(activity, "pic_type", imgType)
                            // Converts bytes to megabytes and logs whole megabytes. Example: 2.5
                            // MB is logged as 2M, and anything under 1 MB as <1M. The same rule
                            // applies to the uploaded image below.
                            val imgSize = FileUtil.getFileSize(bitmapPath) / (1024f * 1024f)
                            if (imgSize < 1f) {
                                Analytics.logEvent(activity, "pic_size", "<1M")
                            } else {
                                Analytics.logEvent(
                                    activity,
                                    "pic_size",
                                    imgSize.toInt().toString() + "M"
                                )
                            }
                            val inputImgType = FileUtil.getFileExtension(imagePath)
                            Analytics.logEvent(activity, "pic_type_up", inputImgType)
                            val inputImgSize = FileUtil.getFileSize(imagePath) / (1024f * 1024f)
                            if (inputImgSize < 1f) {
                                Analytics.logEvent(activity, "pic_size_up", "<1M")
                            } else {
                                Analytics.logEvent(
                                    activity,
                                    "pic_size_up",
                                    inputImgSize.toInt().toString() + "M"
                                )
                            }
                        }
                    }
                    putExtra("token", token)
                    // Passes the token read in onResume or from tokenResponse, and marks the job
                    // as new with isnew set to true.
                    putExtra("isnew", true)
                }
                startActivity(intent)
            }
        } else {
            activity?.let { activity ->
                ToastUtil.show(activity, getString(R.string.null_text))
            }
        }
    }
}
