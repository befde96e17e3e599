/*
 * Generates AI artwork from the prompt and settings passed in the launching intent, shows the
 * resulting pair of images in a banner pager, and lets the user save, upscale, share, re-create or
 * remove the watermark. initData reads the extras, asks subViewModel for order info and shows a
 * progress dialog; the myOrder observer then calls startCreate, which sends the draw request
 * through aiViewModel. Result observers put the returned URLs into showImages, whose first call
 * creates the adapter; loadImages caches the first image to disk, and onBitmapLoaded sizes the
 * pager and plays the entrance animations once. mUrlDataList holds the displayed URLs and
 * mNormolUrlDataList the originals used for upscaling. Paid actions go through SubscribeActivity
 * launchers whose results carry vip, goodid and token extras.
 */
package com.obvinix.ai.art

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.obvinix.ai.art.adapters.BmpAdapter
import com.obvinix.ai.art.database.ObviNixDataBase
import com.obvinix.ai.art.databinding.ActivityWorksBinding
import com.obvinix.ai.art.dialogs.BackDialog
import com.obvinix.ai.art.dialogs.BottomTypeChoiceDialog
import com.obvinix.ai.art.dialogs.LoadingProDialog
import com.obvinix.ai.art.dialogs.TitleShowDialog
import com.obvinix.ai.art.models.netwokparm.InfoPretty
import com.obvinix.ai.art.viewmodels.AiDarwViewModel
import com.obvinix.ai.art.viewmodels.AiResizeViewModel
import com.obvinix.ai.art.viewmodels.HistoryViewModel
import com.obvinix.ai.art.viewmodels.HistoryViewModelProvideFactory
import com.obvinix.ai.art.viewmodels.SubscribeViewModel
import com.obvinix.architecture.page.BaseVMActivity
import com.obvinix.architecture.view.LoadingDialog
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.dalnonia.login.googlelogin.GoogleLogin
import com.dalnonia.permission.PermissionUtils
import com.zhpan.bannerview.BannerViewPager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.Analytics
import unnamed.DensityUtil
import unnamed.HistoryRepository
import unnamed.BitmapUtil
import unnamed.ScreenUtil
import unnamed.ShareUtil
import unnamed.SpHelper
import unnamed.ToastUtil
import unnamed.UrlUtil
import java.io.File

/**
 * Acts as the listener for the back-confirmation dialog, the cancellable progress dialog and the
 * image adapter, so those callbacks land in the overrides below.
 */
class WorksActivity : BaseVMActivity<ActivityWorksBinding>(), BackDialog.BackListener,
    LoadingProDialog.LoadingListener, BmpAdapter.BmpActionListener {

    /**
     * Image count or quality setting sent with each draw request; it comes from the "qnum" extra
     * and defaults to 20.
     */
    var qNum: Int? = null
    /**
     * Requested resolution from the "resution" extra; startCreate sends nothing while it is null,
     * and onBitmapLoaded compares its first element with 1080 to pick a layout.
     */
    var resution: IntArray? = null

    /**
     * Handles the draw socket, cancelling, usage counts and background removal; it is created
     * lazily through the base class on first use.
     */
    private val aiViewModel: AiDarwViewModel by lazy {
        getViewModel(AiDarwViewModel::class.java)
    }

    /**
     * Runs the 2K/4K upscale path: a direct resize for remote URLs, or an upload followed by a
     * resize for local images.
     */
    val aiReSizeViewModel: AiResizeViewModel by lazy {
        getViewModel(AiResizeViewModel::class.java)
    }

    /**
     * Supplies payState (isVip) and myOrder (goodsId, token), which gate the locked image,
     * upscaling and watermark removal.
     */
    val subViewModel: SubscribeViewModel by lazy {
        getViewModel(SubscribeViewModel::class.java)
    }

    /**
     * Set by a re-create tap. It decides how the cache file is named, whether the progress dialog
     * shows, which analytics event fires and whether cancelling closes the screen.
     */
    var isReCreat = false
    /**
     * True for a fresh creation. It makes the arrival of order info start a draw and lets the
     * watermark switch appear for non-VIP users.
     */
    var isNew = false
    var mAdapter: BmpAdapter? = null
    var textName: String? = null
    var modelIndex: Int? = null
    private var myloadingDialog: LoadingDialog? = null
    var proCancelDialog: LoadingProDialog? = null
    private var mBackDialog: BackDialog? = null
    /**
     * Task number used in the cache file names, in cancel requests and in background removal; onOk
     * skips the cancel call while it is empty.
     */
    var mNumber = ""
    /**
     * Guards re-create against repeated taps. It is set on tap and cleared when the usage-count
     * answer or a task error arrives.
     */
    private var mInUseing = false
    /**
     * URLs currently displayed; an upscale result replaces the current page's entry in place.
     */
    var mUrlDataList: MutableList<String> = mutableListOf()
    /**
     * Copy of the originally returned URLs. Upscaling reads from it and acts only when it holds
     * exactly two entries.
     */
    var mNormolUrlDataList: MutableList<String> = mutableListOf()
    /**
     * Cache file paths per page: the share paths are what onShareClick and a normal save read, and
     * the original paths gate the local-upload branch of upscaling.
     */
    var pathShareString1: String? = null
    var pathShareString2: String? = null
    var pathOriginalString1: String? = null
    var pathOriginalString2: String? = null
    /**
     * Last download type chosen (0 normal, 1 for 2K, anything else 4K); startReSizeLancer reads it
     * after the subscription screen returns.
     */
    var mType = 0

    /**
     * Built through a factory so it can receive the HistoryRepository, which wraps the Room-style
     * database obtained from ObviNixDataBase.
     */
    lateinit var hisViewModel: HistoryViewModel
    private lateinit var repository: HistoryRepository

    /**
     * Prompt text shown under the image; a long press copies it.
     */
    private var showText: String? = null

    /**
     * Reads every creation parameter from the intent, wires the buttons and always shows the
     * progress dialog while order info loads. The draw itself starts later, in the myOrder
     * observer.
     */
    override fun initData(bundle: Bundle?) {
        intent.getStringExtra("templateKey")?.let {
            Analytics.logEvent(this, "Templates_Create_Start", it)
        }
        repository = HistoryRepository(ObviNixDataBase.getDatabase(this))
        val hisFac = HistoryViewModelProvideFactory(repository)
        hisViewModel = ViewModelProvider(this, hisFac).get(HistoryViewModel::class.java)
        textName = intent.getStringExtra("textname")
        showText = intent.getStringExtra("showtext")
        resution = intent.getIntArrayExtra("resution")
        modelIndex = intent.getIntExtra("modelindex", 0)
        qNum = intent.getIntExtra("qnum", 20)
        isNew = intent.getBooleanExtra("isnew", false)
        binding.backBtn.setOnClickListener(this::onBackClick)
        binding.workText.text = showText
        binding.saveBtn.setOnClickListener(this::onSaveClick)
        binding.reCreatBtn.setOnClickListener(this::onReCreateClick)
        binding.shareBtn.setOnClickListener(this::onShareClick)
        // Both branches request order info with the same argument. A history view hides the
        // watermark switch and only swaps in the loading text.
        if (isNew) {
            subViewModel.getorderInfo(true)
            showProLoadingDialog()
        } else {
            binding.swtichLayout.visibility = View.INVISIBLE
            subViewModel.getorderInfo(true)
            showProLoadingDialog()
            // Delayed by 100 ms instead of being called straight after show(), because show() on a
            // DialogFragment only commits a transaction that runs later.
            binding.workText.postDelayed({
                resetLoadText()
            }, 100)
        }
        binding.workText.setOnLongClickListener(this::onTextLongClick)
        binding.swtichLayout.setOnClickListener(this::onSwitchClick)
    }


    /**
     * Downloads the first image as a bitmap, skipping Glide's memory cache, and writes it as a
     * JPEG into the external cache. Only then does it start the second download into
     * BitmapSaveTarget, so the two downloads run one after the other. If the first download fails,
     * the second is not requested here.
     */
    private fun loadImages(firstUrl: String, secondUrl: String, type: Int) {
        Glide.with(this).asBitmap()
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .load(firstUrl).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // New and re-created works are named by mNumber, and history entries by the
                    // "his_id" extra. With mNumber "42", for example, the file is
                    // "<cache>/<app_name>420.jpg".
                    pathShareString1 = if (isReCreat || isNew) {
                        "${externalCacheDir?.path}/${getString(R.string.app_name)}${mNumber}0.jpg"
                    } else {
                        val id = intent.getStringExtra("his_id")
                        "${externalCacheDir?.path}/${getString(R.string.app_name)}${id}0.jpg"
                    }
                    BitmapUtil.save(
                        resource,
                        pathShareString1,
                        Bitmap.CompressFormat.JPEG
                    )
                    Glide.with(this@WorksActivity).asBitmap()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .load(secondUrl).into(BitmapSaveTarget(this@WorksActivity, type))
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    /**
     * Rebuilds the pager content from the URL list; the first call creates and attaches the
     * adapter, and later calls only refresh its data. The disk caching in loadImages runs only
     * when exactly two URLs arrive. The watermark switch shows only for a non-VIP user viewing a
     * new work.
     */
    @SuppressLint("CheckResult")
    fun showImages(urls: List<String>, type: Int, nsfw: List<Boolean>? = null) {
        val viewPager = binding.workImgPager as BannerViewPager<InfoPretty>
        // Pairs each URL with the NSFW flag at the same index, or false when no flag list is
        // given. For example, urls [a, b] with nsfw [false, true] give InfoPretty(false, a) and
        // InfoPretty(true, b).
        val items = urls.mapIndexed { index, url ->
            InfoPretty(nsfw?.get(index) ?: false, url)
        }
        if (mAdapter == null) {
            mAdapter = BmpAdapter(this)
            mAdapter?.listener = this
            viewPager.setAdapter(mAdapter)
            viewPager.setLifecycleRegistry(lifecycle)
            viewPager.create(items)
        } else {
            viewPager.refreshData(items)
        }
        val isPro = subViewModel.payState.value?.isVip ?: false
        mAdapter?.showUnlock = isPro
        // Keeps up to two pages on each side alive, so both images stay bound while the user
        // swipes.
        viewPager.setOffScreenPageLimit(2)
        if (urls.size == 2) {
            loadImages(urls[0], urls[1], type)
        }
        val isPro2 = subViewModel.payState.value?.isVip ?: false
        if (isPro2) {
            binding.swtichLayout.visibility = View.INVISIBLE
        } else if (isNew) {
            binding.swtichLayout.visibility = View.VISIBLE
        } else {
            binding.swtichLayout.visibility = View.INVISIBLE
        }
    }

    /**
     * Makes sure the entrance animations run only for the first bitmap that loads, not for each
     * page or each refresh.
     */
    private var isfrst = true
    /**
     * Pops the pager from 0.1x to 1.1x over 500 ms, then settles it to 1x over 100 ms; the prompt
     * text rises the same way from 100 dp to 0. The sets are not chained: each second set starts
     * on a 500 ms delay equal to the first set's duration, so changing one duration needs the
     * matching delay changed too.
     */
    private fun playImageAnim() {
        binding.workText.visibility = View.VISIBLE
        val scaleX = ObjectAnimator.ofFloat(
            binding.workImgPager,
            View.SCALE_X,
            0.1f,
            1.1f
        )
        val scaleY = ObjectAnimator.ofFloat(
            binding.workImgPager,
            View.SCALE_Y,
            0.1f,
            1.1f
        )
        val scaleXBack = ObjectAnimator.ofFloat(
            binding.workImgPager,
            View.SCALE_X,
            1.1f,
            1f
        )
        val scaleYBack = ObjectAnimator.ofFloat(
            binding.workImgPager,
            View.SCALE_Y,
            1.1f,
            1f
        )

        val textRise = ObjectAnimator.ofFloat(
            binding.workText,
            View.TRANSLATION_Y,
            DensityUtil.dp2px(100f).toFloat(),
            DensityUtil.dp2px(20f).toFloat()
        )

        val textSettle = ObjectAnimator.ofFloat(
            binding.workText,
            View.TRANSLATION_Y,
            DensityUtil.dp2px(20f).toFloat(),
            0f
        )

        val s1 = AnimatorSet()
        s1.playTogether(scaleX, scaleY)
        s1.duration = 500
        s1.interpolator = DecelerateInterpolator()
        s1.start()
        val s2 = AnimatorSet()
        s2.playTogether(scaleXBack, scaleYBack)
        s2.startDelay = 500
        s2.duration = 100
        s2.interpolator = LinearInterpolator()
        s2.start()

        val st1 = AnimatorSet()
        st1.play(textRise)
        st1.duration = 500
        st1.interpolator = DecelerateInterpolator()
        st1.start()
        val st2 = AnimatorSet()
        st2.play(textSettle)
        st2.startDelay = 500
        st2.duration = 100
        st2.interpolator = LinearInterpolator()
        st2.start()

    }

    @SuppressLint("Recycle")
    private fun playBarAnim() {
        binding.bottomLayout.visibility = View.VISIBLE
        binding.topLayout.visibility = View.VISIBLE
        val anim1 = ObjectAnimator.ofFloat(
            binding.bottomLayout,
            View.TRANSLATION_Y,
            DensityUtil.dp2px(100f).toFloat(),
            DensityUtil.dp2px(20f).toFloat()
        )
        val anim2 = ObjectAnimator.ofFloat(
            binding.bottomLayout,
            View.TRANSLATION_Y,
            DensityUtil.dp2px(20f).toFloat(),
            0f
        )

        val anim3 = ObjectAnimator.ofFloat(
            binding.topLayout,
            View.TRANSLATION_Y,
            DensityUtil.dp2px(-100f).toFloat(),
            DensityUtil.dp2px(20f).toFloat()
        )
        val anim4 = ObjectAnimator.ofFloat(
            binding.topLayout,
            View.TRANSLATION_Y,
            DensityUtil.dp2px(20f).toFloat(),
            0f
        )
        val s1 = AnimatorSet()
        s1.play(anim1)
        s1.duration = 500
        s1.interpolator = DecelerateInterpolator()
        s1.start()
        val s2 = AnimatorSet()
        s2.play(anim2)
        s2.startDelay = 500
        s2.duration = 100
        s2.interpolator = LinearInterpolator()
        s2.start()

        val s3 = AnimatorSet()
        s3.play(anim3)
        s3.duration = 500
        s3.interpolator = DecelerateInterpolator()
        s3.start()
        val s4 = AnimatorSet()
        s4.play(anim4)
        s4.startDelay = 500
        s4.duration = 100
        s4.interpolator = LinearInterpolator()
        s4.start()
    }

    /**
     * Opens the download-type sheet. Normal saves copy a cached file to the gallery, while 2K and
     * 4K either send non-VIP users to subscribe or start an upscale of the current page. The
     * sheet's icon state follows VIP status at the moment it opens.
     */
    private fun showDownloadChoice() {
        val bottomSheetDialog = BottomTypeChoiceDialog()
        bottomSheetDialog.setMyBtnClickListener(object :
            BottomTypeChoiceDialog.TypeChoiceListener {
            override fun onTypeSelected(type: Int) {
                mType = type
                Analytics.logEvent(this@WorksActivity, "Download_type", when (type) {
                    0 -> {
                        "Normal"
                    }
                    1 -> {
                        "2K"
                    }
                    else -> {
                        "4K"
                    }
                })
                // A normal save decodes the JPEG that loadImages or BitmapSaveTarget wrote for the
                // current page; no network is used.
                if (type == 0) {
                    if (binding.workImgPager.currentItem == 0) {
                        BitmapUtil.saveToGallery(
                            BitmapUtil.decodeFile(pathShareString1),
                            getString(R.string.app_name),
                            Bitmap.CompressFormat.JPEG
                        )
                        ToastUtil.show(this@WorksActivity, getString(R.string.save_ok))
                        Analytics.logEvent(this@WorksActivity, "Download", "Text")
                        Analytics.logCount(this@WorksActivity, "Download", "1")
                    } else {
                        // Only a known non-VIP state locks the second image
                        if (subViewModel.payState.value?.isVip == false) {
                            onUnlock()
                        } else {
                            BitmapUtil.saveToGallery(
                                BitmapUtil.decodeFile(pathShareString2),
                                getString(R.string.app_name),
                                Bitmap.CompressFormat.JPEG
                            )
                            ToastUtil.show(this@WorksActivity, getString(R.string.save_ok))
                            Analytics.logEvent(this@WorksActivity, "Download", "Text")
                            Analytics.logCount(this@WorksActivity, "Download", "1")
                        }
                    }
                } else {
                    // Same null handling as the locked-image check: an unknown pay state goes to
                    // the upscale branch, not to subscribe.
                    if (subViewModel.payState.value?.isVip == false) {
                        if (type == 1) {
                            // Each resolution opens SubscribeActivity with its own typename, and
                            // the result comes back through startReSizeLancer.
                            val intent = Intent(this@WorksActivity, SubscribeActivity::class.java)
                            intent.putExtra("typename", "2K_output")
                            startReSizeLancer.launch(intent)
                        } else if (type == 2) {
                            val intent = Intent(this@WorksActivity, SubscribeActivity::class.java)
                            intent.putExtra("typename", "4K_output")
                            startReSizeLancer.launch(intent)
                        }
                    } else {
                        if (mNormolUrlDataList.size == 2) {
                            // Indexing by the current pager page relies on the size-2 check above.
                            val url = mNormolUrlDataList[binding.workImgPager.currentItem]
                            val goodsId = subViewModel.myOrder.value?.info?.goodsId
                            val token = subViewModel.myOrder.value?.info?.token
                            if (UrlUtil.isUrl(url)) {
                                goodsId?.let {
                                    (token)?.apply {
                                        aiReSizeViewModel.sendResize(
                                            url, if (type == 1) {
                                                2
                                            } else {
                                                4
                                            }, this, it
                                        )
                                    }
                                }
                            } else {
                                // Non-URL entries are uploaded only when the current page has a
                                // cached original path and a stored token exists. The urlData
                                // observer then uploads the file itself.
                                val localPath = if (binding.workImgPager.currentItem == 0) {
                                    pathOriginalString1
                                } else {
                                    pathOriginalString2
                                }
                                val readToken = readToken()
                                if (readToken != null && localPath != null) {
                                    aiReSizeViewModel.uploadPic(url, readToken)
                                }
                            }
                            showLoading()
                        }
                    }
                }
            }
        })
        val isPro = subViewModel.payState.value?.isVip ?: false
        bottomSheetDialog.iconSwapped = isPro
        bottomSheetDialog.show(supportFragmentManager, "MyBottomSheetDialog")
    }

    /**
     * Reuses one BackDialog instance. Dismissing it first when it is already added keeps show()
     * from adding the same fragment twice, which a DialogFragment does not allow.
     */
    private fun showBackDialog() {
        if (mBackDialog == null) {
            mBackDialog = BackDialog()
        }
        if (mBackDialog?.isAdded == true) {
            mBackDialog?.dismiss()
        }
        mBackDialog?.setMyBtnClickListener(this)
        mBackDialog?.show(supportFragmentManager, "back_dialog")
    }

    /**
     * Posts to the UI thread so any caller can use it. The dialog is built once, reused, and
     * cannot be dismissed by touching outside it.
     */
    private fun showLoading() {
        runOnUiThread {
            if (myloadingDialog == null) {
                myloadingDialog = LoadingDialog(this)
                myloadingDialog?.setCancelOnTouchOutside(false)
            }
            myloadingDialog?.show()
        }
    }

    /**
     * Same reuse and dismiss-before-show pattern as showBackDialog, applied to the cancellable
     * progress dialog.
     */
    private fun showProLoadingDialog() {
        if (proCancelDialog == null) {
            proCancelDialog = LoadingProDialog()
        }
        if (proCancelDialog?.isAdded == true) {
            proCancelDialog?.dismiss()
        }
        proCancelDialog?.setMyBtnClickListener(this)
        proCancelDialog?.show(supportFragmentManager, "loadingcancel")
    }

    /**
     * Shown in place of the images when the first result is flagged NSFW; its cancel action closes
     * the screen.
     */
    private fun showExitDialog() {
        val nsfwDialog = TitleShowDialog()
        nsfwDialog.setMyBtnClickListener(object : TitleShowDialog.CancelListener {
            override fun onCancel() {
                Analytics.logEvent(this@WorksActivity, "work_back", "Text")
                finish()
            }
        })
        nsfwDialog.show(supportFragmentManager, "show")
    }

    /**
     * Sends the draw request. A first creation hides the text and bars, which the entrance
     * animations show again, while a re-creation brings the progress dialog back over the old
     * images. It needs textName, resution and qNum, and a stored login token before it sends
     * anything.
     */
    private fun startCreate() {
        if (!isReCreat) {
            binding.workText.visibility = View.GONE
            binding.bottomLayout.visibility = View.GONE
            binding.topLayout.visibility = View.GONE
        } else {
            showProLoadingDialog()
        }
        if (textName != null && resution != null && qNum != null) {
            // Stores an "is_export" flag as true in shared preferences before the request.
            SpHelper.getInstance()?.putBoolean("is_export", true)
            val readGoodsId = subViewModel.myOrder.value?.info?.goodsId
            val readToken = subViewModel.myOrder.value?.info?.token
            val token = readToken()
            if (token != null) {
                // The "ntext" extra is used as the negative prompt when present; otherwise the
                // fixed "EasyNegative" value is sent.
                if (intent.getStringExtra("ntext") != null) {
                    aiViewModel.sendGetAi(
                        textName!!,
                        resution!!,
                        qNum!!,
                        token,
                        readGoodsId,
                        readToken,
                        modelIndex,
                        intent.getStringExtra("ntext")!!
                    )
                } else {
                    aiViewModel.sendGetAi(
                        textName!!,
                        resution!!,
                        qNum!!,
                        token,
                        readGoodsId,
                        readToken,
                        modelIndex,
                        "EasyNegative"
                    )
                }
            }
            // Logs the creation kind and starts the matching coroutine object on the IO
            // dispatcher, tied to the activity's lifecycle scope.
            if (!isReCreat) {
                Analytics.logEvent(this, "Create", "IndexCreate")
                Analytics.logCount(this, "Create", "IndexCreate")
                lifecycleScope.launch(Dispatchers.IO) {
                    IndexCreateCoroutine().start()
                }
            } else {
                Analytics.logEvent(this, "Create", "ReCreate")
                Analytics.logCount(this, "Create", "ReCreate")
                lifecycleScope.launch(Dispatchers.IO) {
                    ReCreateCoroutine().start()
                }
            }
        }
    }


    /**
     * Runs when the user confirms leaving during generation. It closes the result socket and
     * cancels the task on the server when a task number exists. A re-creation only closes the
     * dialogs and keeps the previous images, while a first creation closes the screen.
     */
    override fun onOk() {
        aiViewModel.closeSocket()
        if (mNumber.isNotEmpty()) readToken()?.let {
            aiViewModel.cancelAiDraw(
                it,
                mNumber
            )
        }
        Analytics.logEvent(this, "Create_cancle", "Text")
        if (isReCreat) {
            proCancelDialog?.dismiss()
            mBackDialog?.dismiss()
        } else {
            finish()
        }
    }

    /**
     * Declining the back dialog only hides it, and generation keeps running.
     */
    override fun onCancel() {
        mBackDialog?.dismiss()
    }

    /**
     * Back pressed inside the progress dialog: logs a template cancel when a template started this
     * screen, then asks for confirmation.
     */
    override fun onBack() {
        intent.getStringExtra("templateKey")?.let {
            Analytics.logEvent(this, "Templates_Create_Cancel", it)
        }
        showBackDialog()
    }


    /**
     * Opens the subscription screen for the locked second image; no result is awaited, and
     * onResume refreshes pay state on return.
     */
    override fun onUnlock() {
        val intent = Intent(this, SubscribeActivity::class.java)
        intent.putExtra("typename", "Unlock")
        startActivity(intent)
        Analytics.logEvent(this, "Unlock_picture", "1")
        Analytics.logEvent(this, "Subcribe_create", "Text")
    }

    /**
     * Sizes the pager to the loaded bitmap. The chosen width comes from screen width minus fixed
     * insets per orientation, and the height keeps the image's ratio.
     */
    override fun onBitmapLoaded(width: Int, height: Int, bmp: Bitmap, type: Int) {
        val imgRatio = width.toFloat() / height
        val layoutParams = binding.workImgPager.layoutParams as RelativeLayout.LayoutParams
        // Branch order matters. A portrait image is checked against resution[0] == 1080 first.
        // Every other portrait, such as 3:4 (768x1024), 1024x1408 or a missing resution, takes
        // the second layout.
        val newWidth = when {
            width < height && (resution?.get(0) ?: 512) == 1080 -> {
                layoutParams.topMargin = (DensityUtil.dp2px(24f))
                ScreenUtil.getScreenWidth() - DensityUtil.dp2px(20f + 49f * 2f)
            }

            width < height -> {
                layoutParams.topMargin = (DensityUtil.dp2px(29f))
                ScreenUtil.getScreenWidth() - DensityUtil.dp2px(22f + 34f * 2f)
            }

            // Landscape images sit much lower (146 dp top margin) with a narrower inset, and
            // square images fall to the last branch.
            width > height -> {
                layoutParams.topMargin = (DensityUtil.dp2px(146f))
                ScreenUtil.getScreenWidth() - DensityUtil.dp2px(16f + 17f)
            }

            else -> {
                layoutParams.topMargin = (DensityUtil.dp2px(86f))
                ScreenUtil.getScreenWidth() - DensityUtil.dp2px(16f + 29f)
            }
        }
        // Height keeps the image's own ratio at the chosen width. For example, a 512x768 image has
        // a ratio of about 0.667, so a width of 900 px gives a height of 1350 px.
        val newHeight = (newWidth / imgRatio).toInt()
        layoutParams.width = newWidth
        layoutParams.height = newHeight
        binding.workImgPager.layoutParams = layoutParams
        // A re-creation skips the bar animation because startCreate left the bars visible in that
        // case.
        if (isfrst) {
            isfrst = false
            playImageAnim()
            if (!isReCreat) {
                playBarAnim()
            }
        }
    }


    /**
     * When the progress dialog is up, leaving also closes the socket and cancels the current task;
     * the screen closes in every case.
     */
    override fun onBackPressed() {
        if (proCancelDialog?.isAdded == true) {
            aiViewModel.closeSocket()
            readToken()?.let {
                aiViewModel.cancelAiDraw(
                    it,
                    mNumber
                )
            }
        }
        finish()
    }

    /**
     * When every requested permission is granted, it saves the decoded bitmap only if one was
     * produced, and logs a download either way; any denial shows a toast instead. An empty result
     * array, which the platform delivers for an interrupted request, does nothing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isNotEmpty()) {
            val allPermissionsGranted = grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            if (allPermissionsGranted) {
                val bitmap = BitmapFactory.decodeFile("")
                if (bitmap != null) {
                    BitmapUtil.saveToGallery(
                        bitmap,
                        getString(R.string.app_name),
                        Bitmap.CompressFormat.JPEG
                    )
                    ToastUtil.show(this, getString(R.string.save_ok))
                }
                Analytics.logEvent(this, "Download", "1")
                Analytics.logCount(this, "Download", "1")
            } else {
                ToastUtil.show(this, getString(R.string.saveask))
            }
        }
    }

    /**
     * Refreshes purchase state on each return to the screen, so a subscription bought in
     * SubscribeActivity updates payState and the observers that depend on it.
     */
    override fun onResume() {
        super.onResume()
        subViewModel.getSubscribePurchaseState(false)
    }

    /**
     * Hides the plain loading dialog; the resize observers call it when their work ends or fails.
     */
    override fun dismissLoading() {
        myloadingDialog?.dismiss()
    }

    /**
     * Registers every LiveData observer against this activity's lifecycle. Result, error and quota
     * events from aiViewModel decide whether images show, the screen closes or a subscription page
     * opens; order and pay events gate creation; resize events finish the upscale chain.
     */
    override fun initListener() {
        super.initListener()
        aiViewModel.drawResult.observe(this, ArtResponseHandler(aiViewModel, this))

        aiViewModel.errorMessage.observe(this) {
            ToastUtil.show(this, getString(R.string.network_text))
            intent.getStringExtra("templateKey")?.let {
                Analytics.logEvent(this, "Templates_Create_Failure", it)
            }
            finish()
        }

        // A task error keeps the screen open and clears the re-create guard so the button works
        // again.
        aiViewModel.taskErrorMessage.observe(this) {
            ToastUtil.show(this, getString(R.string.network_text))
            mInUseing = false
        }

        // Code 0 shows a network toast and code 1 a generic error, which is also logged as a
        // failure. Every code, including ones not listed, closes the screen.
        aiViewModel.failureCode.observe(this) {
            when (it) {
                0 -> {
                    ToastUtil.show(this, getString(R.string.network_text))
                }

                1 -> {
                    ToastUtil.show(this, getString(R.string.wrong))
                    Analytics.logEvent(this, "Success_rate", "Fail")
                }

                else -> {}
            }
            intent.getStringExtra("templateKey")?.let {
                Analytics.logEvent(this, "Templates_Create_Failure", it)
            }
            finish()
        }

        // Acts only while a re-create tap is pending. Remaining equals total minus used: for
        // example, total 10 and used 4 leave 6, so creation starts. With total 10 and used 10 a
        // non-VIP user gets the count-exhausted page, and with total 0 the Pro page. A null used
        // count clears the guard without doing anything else.
        aiViewModel.drawLimit.observe(this) {
            it?.totalNum?.let { it2 ->
                val la = it?.haveUsedNum?.let { used -> it2 - used }
                if (mInUseing) {
                    mInUseing = false
                    la?.let { it3 ->
                        val isPro = subViewModel.payState.value?.isVip ?: false
                        if (isPro || it3 > 0) {
                            startCreate()
                        } else {
                            if (it2 > 0) {
                                openCount0()
                            } else {
                                openProSubscribe()
                            }
                        }
                    }
                }
            }
        }

        // The quota observers close this screen before opening the matching subscription page.
        aiViewModel.outOfCredits.observe(this) {
            finish()
            openCount0()
        }

        aiViewModel.noQuota.observe(this) {
            finish()
            openProSubscribe()
        }

        aiViewModel.limitReached.observe(this) {
            finish()
            openCount0()
            Analytics.logEvent(this, "ip_create100", "1")
        }

        // An auth failure closes the screen and signs out of Google, ignoring the completion
        // result.
        aiViewModel.unauthorized.observe(this) {
            finish()
            ToastUtil.show(this, getString(R.string.login_auth_lag))
            GoogleLogin.signOut(this, NoOpCompleteListener())
        }


        // Shows URLs delivered with wait info as type 1. mNormolUrlDataList gets a copy because
        // mUrlDataList is the received list itself, and later upscales write into it.
        aiViewModel.waitInfo.observe(this) { bean ->
            dismissLoading()
            bean?.url?.let {
                mUrlDataList = it as MutableList<String>
                mNormolUrlDataList.clear()
                mNormolUrlDataList.addAll(it)
                showImages(mUrlDataList, 1)
            }
        }

        // Only the first info entry matters. If its first NSFW flag is set, the exit dialog
        // replaces the images, and success is logged in both cases. The status checks below are
        // separate: 3 closes the screen with a failure toast, while 2 or 0 update the queue text
        // when both wait values are present, or show the creating text when there is no info.
        aiViewModel.okResponse.observe(this) {
            if (it != null) {
                val data = it.data
                if (data?.info?.isNotEmpty() == true && data.info?.get(0)?.url?.isNotEmpty() == true) {
                    Analytics.logEvent(ObviNixAIArtAPP.getInstance(), "AllFunction_Create_Success", "1")
                    if (data.info?.get(0)?.nsfw != null && data.info?.get(0)?.nsfw!![0]) {
                        showExitDialog()
                        Analytics.logEvent(this, "NSFW", "1")
                    } else {
                        data.info?.get(0)?.url?.let { urls ->
                            mUrlDataList = urls as MutableList<String>
                            mNormolUrlDataList.clear()
                            mNormolUrlDataList.addAll(urls)
                            showImages(
                                mUrlDataList,
                                0,
                                data.info?.get(0)?.nsfw
                            )
                        }
                    }
                    intent.getStringExtra("templateKey")?.let { templateKey ->
                        Analytics.logEvent(this, "Templates_Create_Success", templateKey)
                    }
                    Analytics.logEvent(this, "Success_rate", "Success")
                    Analytics.logCount(this, "Success_rate", "Success")
                }

                if (data?.status == 3) {
                    Analytics.logEvent(this, "Success_rate", "Fail")
                    ToastUtil.show(this, getString(R.string.create_fail))
                    finish()
                }

                if (data?.status == 2 || data?.status == 0) {
                    if (data.info?.isNotEmpty() == true) {
                        val wait = data.info?.get(0)?.wait
                        val waitFront = data.info?.get(0)?.waitFront
                        if (wait != null && waitFront != null) {
                            proCancelDialog?.updateWaitText(wait, waitFront)
                        }
                    } else {
                        proCancelDialog?.showCreatingText()
                    }
                }
            }
        }


        // For a new work, creation starts only when the order says isNeedCreat. For a history
        // view, the order's arrival just removes the progress dialog shown in initData.
        subViewModel.myOrder.observe(this) {
            if (isNew) {
                if (it != null && it.isNeedCreat) {
                    startCreate()
                }
            } else {
                proCancelDialog?.dismiss()
            }
        }

        // Pay-state changes are handled by PayStateHandler, which is given both the view model and
        // this activity.
        subViewModel.payState.observe(
            this,
            PayStateHandler(subViewModel, this)
        )

        aiReSizeViewModel.webMessage.observe(this, ResizeResultHandler(aiReSizeViewModel, this))

        // After an upscale, the current page's entry in mUrlDataList is replaced by the first
        // resized URL and the pager is refreshed as type 2. The originals stay in
        // mNormolUrlDataList, so another upscale starts from the source image. Status 3 only
        // removes the loading dialog.
        aiReSizeViewModel.artResponse.observe(this) {
            if (it != null) {
                val data = it.data
                if (data?.info?.isNotEmpty() == true && data.info?.get(0)?.url?.isNotEmpty() == true) {
                    data.info?.get(0)?.url?.let { urls ->
                        mUrlDataList[binding.workImgPager.currentItem] = urls[0]
                        showImages(mUrlDataList, 2)
                        // The save waits for the resized image itself, however long its download
                        // takes, and stores that bitmap.
                        Glide.with(this).asBitmap().load(urls[0]).into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                BitmapUtil.saveToGallery(
                                    resource,
                                    getString(R.string.app_name),
                                    Bitmap.CompressFormat.JPEG
                                )
                                ToastUtil.show(this@WorksActivity, getString(R.string.save_ok))
                                Analytics.logEvent(this@WorksActivity, "Download", "Text")
                                Analytics.logCount(this@WorksActivity, "Download", "1")
                                dismissLoading()
                            }

                            // A failed download of the resized image still removes the loading
                            // dialog, so the screen is not left blocked.
                            override fun onLoadFailed(errorDrawable: Drawable?) = dismissLoading()

                            override fun onLoadCleared(placeholder: Drawable?) {
                            }
                        })
                    }
                }
                if (data?.status == 3) {
                    dismissLoading()
                }
            }
        }

        // Resize errors show the server's message text directly.
        aiReSizeViewModel.errorMessage.observe(this) { error ->
            dismissLoading()
            ToastUtil.show(this, error)
        }

        // Second step of the local upscale: once uploadPic returns target file entries, the
        // current page's cached original is uploaded to the first one. Nothing happens when the
        // list is empty or no path is cached.
        aiReSizeViewModel.urlData.observe(this) { bean ->
            val localPath = if (binding.workImgPager.currentItem == 0) {
                pathOriginalString1
            } else {
                pathOriginalString2
            }
            bean.responseFile?.let {
                if (it.isNotEmpty() && localPath != null) {
                    val file = File(localPath)
                    aiReSizeViewModel.uploadFile(file, it[0], this)
                }
            }
        }

        // The upload-success step is handled by PayConfirmHandler with the resize view model and
        // this activity.
        val payHandler = PayConfirmHandler(aiReSizeViewModel, this)
        aiReSizeViewModel.uploadSuccess.observe(this, payHandler)
    }


    /**
     * Login token from shared preferences; it is null only when SpHelper.getInstance() returns
     * null.
     */
    private fun readToken(): String? {
        return SpHelper.getInstance()?.getString("token_str", "")
    }

    /**
     * Opens the subscription page with the "count0" typename used when draws are used up, and logs
     * its opening.
     */
    private fun openCount0() {
        val intent = Intent(this, SubscribeActivity::class.java)
        intent.putExtra("typename", "count0")
        startActivity(intent)
        Analytics.logEvent(this, "index_count0_open", "1")
        Analytics.logEvent(this, "Subcribe_create", "Text")
    }

    /**
     * Opens the subscription page with the "Pro" typename, used when the user has no draw
     * allowance.
     */
    private fun openProSubscribe() {
        val intent = Intent(this, SubscribeActivity::class.java)
        intent.putExtra("typename", "Pro")
        Analytics.logEvent(this, "Subcribe_create", "Text")
        startActivity(intent)
    }

    private fun resetLoadText() {
        proCancelDialog?.setMessage(getString(R.string.load_text))
    }

    private fun restoreShowText() {
        binding.workText.text = showText
    }

    /**
     * Highlights the whole prompt with a teal background, copies it to the clipboard and restores
     * the plain text after one second. Returning false leaves the long press unconsumed, so the
     * view's default long-press handling still runs.
     */
    private fun onTextLongClick(v: View): Boolean {
        val spannableString = SpannableString(showText)
        val backgroundColorSpan = BackgroundColorSpan(getColor(R.color.teal_700))
        showText?.let {
            spannableString.setSpan(
                backgroundColorSpan, 0, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        binding.workText.text = spannableString
        ToastUtil.show(this, getString(R.string.copy))
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("HSFAppDemoClip", showText)
        clipboard.setPrimaryClip(clip)
        binding.workText.postDelayed({
            restoreShowText()
        }, 1000)
        return false
    }

    /**
     * VIP users get background removal straight away, using the current task number and order
     * credentials. Others go to subscribe, and startRemoveLancer retries with the credentials that
     * come back.
     */
    private fun onSwitchClick(v: View) {
        Analytics.logEvent(this, "Remove_watermark", "Text_remove")
        if (subViewModel.payState.value?.isVip == true) {
            val goodsId = subViewModel.myOrder.value?.info?.goodsId
            val token = subViewModel.myOrder.value?.info?.token
            aiViewModel.removeBG(mNumber, token, goodsId)
            showLoading()
        } else {
            val intent = Intent(this, SubscribeActivity::class.java)
            intent.putExtra("typename", "Remove_watermark_Text")
            startRemoveLancer.launch(intent)
        }
    }

    private fun onBackClick(v: View) {
        Analytics.logEvent(this, "work_back", "Text")
        finish()
    }

    private fun onSaveClick(v: View) {
        Analytics.logEvent(this, "AllFunction_Save", "1")
        // Without the storage permission the save tap only asks for it and shows no message.
        if (!PermissionUtils.requestStoragePermission(this)) {
            return
        } else {
            showDownloadChoice()
        }
    }

    /**
     * Sets isReCreat before asking for the usage count; the drawLimit observer then decides
     * whether startCreate runs. Taps while a check is pending are ignored.
     */
    private fun onReCreateClick(v: View) {
        if (!mInUseing) {
            mInUseing = true
            isReCreat = true
            val readToken = readToken()
            readToken?.let {
                aiViewModel.getAiUseNum(
                    it
                )
            }
        }
    }

    /**
     * Page 1 shares the second cached file, and every other page shares the first.
     */
    private fun onShareClick(v: View) {
        Analytics.logEvent(ObviNixAIArtAPP.getInstance(), "AllFunction_Share", "1")
        val page = binding.workImgPager.currentItem
        val pathShareString = if (page == 1) {
            pathShareString2
        } else {
            pathShareString1
        }
        val shareIntent = pathShareString?.let {
            ShareUtil.buildShareIntent(
                it, this, 0
            )
        }
        // Until the page's share file has been written there is nothing to offer, and no chooser
        // opens.
        shareIntent?.let {
            shareLauncher.launch(
                Intent.createChooser(
                    it, resources.getString(R.string.share_text)
                )
            )
        }
        // Share analytics are logged and flushed even when no chooser opened.
        Analytics.logEvent(this, "Share", "Text")
        Analytics.flush(this)
    }

    /**
     * Registered as a property initializer so registration happens before the activity starts,
     * which the Activity Result API requires. The toast shows for any result, including a
     * cancelled share.
     */
    private val shareLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            ToastUtil.show(this, getString(R.string.share_done))
        }

    /**
     * Runs when the 2K/4K subscription screen returns; it acts only on a result with vip=true and
     * two original URLs. It repeats the upscale branch from showDownloadChoice using mType, with
     * goodid and token taken from the result instead of the stored order.
     */
    private val startReSizeLancer: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            val intent = it.data
            if (intent?.getBooleanExtra("vip", false) == true) {
                if (mNormolUrlDataList.size == 2) {
                    binding.swtichLayout.visibility = View.GONE
                    val url = mNormolUrlDataList[binding.workImgPager.currentItem]
                    val remote = UrlUtil.isUrl(url)
                    if (remote) {
                        intent.getStringExtra("goodid")?.let { id ->
                            (intent.getStringExtra("token"))?.apply {
                                aiReSizeViewModel.sendResize(
                                    url, if (mType == 1) {
                                        2
                                    } else {
                                        4
                                    }, this, id
                                )
                            }
                        }
                    } else {
                        val localPath = if (binding.workImgPager.currentItem == 0) {
                            pathOriginalString1
                        } else {
                            pathOriginalString2
                        }
                        intent.getStringExtra("token")?.let { token ->
                            if (localPath != null) {
                                aiReSizeViewModel.uploadPic(url, token)
                            }
                        }
                    }
                    showLoading()
                }
            }
        }

    /**
     * On a vip=true result, hides the watermark switch and requests background removal with the
     * returned credentials, showing the loading dialog.
     */
    private val startRemoveLancer: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            val intent = it.data
            if (intent?.getBooleanExtra("vip", false) == true) {
                binding.swtichLayout.visibility = View.GONE
                val goodId = intent.getStringExtra("goodid")
                val token = intent.getStringExtra("token")
                aiViewModel.removeBG(mNumber, token, goodId)
                showLoading()
            }
        }
}
