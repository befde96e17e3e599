/*
 * Shows the two results of an image-to-image generation in a pager and lets the user save, share,
 * regenerate, remove a watermark or request a 2K/4K upscale. New work starts when the order info
 * arrives. createImage uploads the picture, and LiveData observers chain the steps: an upload
 * address, the file upload, aiImageToImage, a task number stored in taskId, queue progress, and
 * finally two result URLs. showImages puts the URLs in the pager, downloadAndSaveImages writes
 * them to two cache files, and BitmapSaveTarget records history. Saved work gets its lists from
 * "*"-joined intent extras. Upscales run through AiResizeViewModel with the handler classes at the
 * end.
 */
package com.obvinix.ai.art

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.obvinix.ai.art.adapters.BmpAdapter
import com.obvinix.ai.art.database.ObviNixDataBase
import com.obvinix.ai.art.databinding.ActivityImageToImageWorkBinding
import com.obvinix.ai.art.dialogs.BackDialog
import com.obvinix.ai.art.dialogs.BottomTypeChoiceDialog
import com.obvinix.ai.art.dialogs.LoadingProDialog
import com.obvinix.ai.art.dialogs.TitleShowDialog
import com.obvinix.ai.art.models.netwokparm.InfoPretty
import com.obvinix.ai.art.viewmodels.AiImageToViewModel
import com.obvinix.ai.art.viewmodels.AiResizeViewModel
import com.obvinix.ai.art.viewmodels.HistoryViewModel
import com.obvinix.ai.art.viewmodels.HistoryViewModelProvideFactory
import com.obvinix.ai.art.viewmodels.SubscribeViewModel
import com.obvinix.architecture.page.BaseVMActivity
import com.dalnonia.permission.PermissionUtils
import com.obvinix.architecture.view.LoadingDialog
import com.zhpan.bannerview.BannerViewPager
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.Analytics
import unnamed.DensityUtil
import unnamed.HistoryRepository
import unnamed.ScreenUtil
import unnamed.ShareUtil
import unnamed.SpHelper
import unnamed.ToastUtil
import unnamed.UrlUtil
import android.app.Activity
import android.graphics.drawable.Drawable
import com.obvinix.ai.art.models.locationdata.NetWorkHistoryData
import com.obvinix.ai.art.models.netwokparm.AiImageResponse
import com.obvinix.ai.art.models.netwokparm.ResultWebMessage
import com.obvinix.ai.art.models.pay.PayState
import unnamed.BitmapUtil

class ImageToImageWorkActivity : BaseVMActivity<ActivityImageToImageWorkBinding>(), BackDialog.BackListener,
    LoadingProDialog.LoadingListener, BmpAdapter.BmpActionListener {

    private var historyRepository: HistoryRepository? = null
    private var historyViewModel: HistoryViewModel? = null
    /**
     * Cache JPEG of pager page 0, written by downloadAndSaveImages. The normal save and share read
     * it when page 0 is current.
     */
    private var sharePath : String? = null
    /**
     * Cache JPEG of page 1, written by BitmapSaveTarget. It is read when page 1 is current.
     */
    private var secondSharePath : String? = null

    private val imageToViewModelLazy by lazy { getViewModel(AiImageToViewModel::class.java) }
    val imageToViewModel get() = imageToViewModelLazy
    private val subscribeViewModelLazy by lazy {getViewModel(SubscribeViewModel::class.java) }
    val subscribeViewModel get() = subscribeViewModelLazy
    private var waitDialog : LoadingDialog ? = null

    /**
     * True when the screen opens to start a fresh generation. It decides whether generation
     * starts, whether the watermark switch can show, how cache files are named and whether history
     * is written.
     */
    private var isNew = false
    /**
     * Requested width and height. They are passed to aiImageToImage and stored in history, and
     * entry 0 also picks the portrait box width in onBitmapLoaded.
     */
    private var resolution : IntArray?= null
    /**
     * Image count sent to aiImageToImage, 4 when the extra is absent.
     */
    private var qNum : Int?= null

    private var imagePath : String ? = null
    private var text :  String ? = null

    /**
     * Local files used as the upload source when a page is upscaled from a non-URL path. They come
     * from the "originalpath" extra for saved work, or are copied from the share files in
     * BitmapSaveTarget.
     */
    private var originalPath : String ? = null
    private var secondOriginalPath : String ? = null
    /**
     * Save type picked in showSaveDialog. It sets the upscale factor in upgradeLauncher and
     * ConfirmHandler: 1 gives 2, any other value gives 4.
     */
    private var modelType = 0

    /**
     * Returns from the subscribe screen. Only a result with "vip" true hides the switch and calls
     * removeBG for the current taskId. A cancelled result has no data and does nothing.
     */
    private val removeWatermarkLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val data: Intent? = result.data
            if (data?.getBooleanExtra("vip", false) == true){
                binding.swtichLayout.visibility = View.GONE
                val goodId = data.getStringExtra("goodid")
                val token = data.getStringExtra("token")
                imageToViewModel.removeBG(taskId, token, goodId)
                showLoadingDialog()
            }
        }

    /**
     * After a purchase, upscales the current page's normal path, but only when there are exactly
     * two normal paths. The request needs both token and goodid, while the loading dialog is shown
     * either way.
     */
    private val upgradeLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val data: Intent? = result.data
            if (data?.getBooleanExtra("vip", false) == true){
                if (normalPaths.size == 2){
                    binding.swtichLayout.visibility = View.GONE
                    val currentItem = normalPaths[binding.workImgPager.currentItem]
                    val goodid =  data.getStringExtra("goodid")
                    val token = data.getStringExtra("token")
                    if (token != null && goodid != null){
                        resizeViewModel.sendResize(currentItem,if (modelType == 1) 2 else 4,token,goodid)
                    }
                    showLoadingDialog()
                }
            }
        }

    /**
     * Any return from the chooser, cancelled or not, shows the share_done toast.
     */
    private val shareLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            ToastUtil.show(this@ImageToImageWorkActivity, getString(R.string.share_done))
        }

    private var backDialog: BackDialog? =null
    /**
     * Keeps one BackDialog. It dismisses the dialog if it is already added before showing it
     * again, so the same fragment is never shown twice at once.
     */
    fun showBackDialog(){
        if (backDialog == null){
            backDialog = BackDialog()
        }
        if (backDialog?.isAdded!!){
            backDialog?.dismiss()
        }
        backDialog?.setMyBtnClickListener(this)
        backDialog?.show(supportFragmentManager,"back_dialog")
    }

    fun showLoadingDialog(){
        // Posts to the UI thread, so callers on any thread may use it. The LoadingDialog is
        // created once and reused.
        runOnUiThread{showLoadingDialogNow()}
    }

    fun dismissDialog(){
        waitDialog?.dismiss()
    }
    /**
     * Progress dialog for generation and for loading saved work. It gets queue text from
     * artOkLiveData and is dismissed by BitmapSaveTarget, the myOrder observer or onOk.
     */
    var loadingProDialog : LoadingProDialog ?= null

    /**
     * Set by the regenerate button. createImage then calls generation directly, onOk keeps the
     * screen open, the bottom bars don't animate, and cache files are named by taskId.
     */
    private var reCreating = false
    /**
     * Image address sent to generation and stored as the source in the history entry.
     */
    private var resultUrl : String ? = null

    private fun showLoadingDialogNow(){
        if (waitDialog == null){
            waitDialog = LoadingDialog(this)
            waitDialog?.setCancelOnTouchOutside(false)
        }
        waitDialog?.show()
    }



    fun showLoadingProDialog(){
        if (loadingProDialog == null){
            loadingProDialog = LoadingProDialog()
        }
        if (loadingProDialog?.isAdded!!){
            loadingProDialog?.dismiss()
        }
        loadingProDialog?.setMyBtnClickListener(this)
        loadingProDialog?.show(supportFragmentManager,"loadingcancel")
    }

    /**
     * Saved to the gallery in onRequestPermissionsResult once storage permission is granted.
     */
    private var pendingBitmap: Bitmap? = null

    /**
     * Shown instead of the results when the first result is flagged. Its cancel logs the event and
     * closes the screen.
     */
    fun showExitDialog(){
        val titleShowDialog = TitleShowDialog()
        titleShowDialog.setMyBtnClickListener(object : TitleShowDialog.CancelListener{
            override fun onCancel() {
                Analytics.logEvent(this@ImageToImageWorkActivity, "work_back", "Img")
                finish()
            }
        })
        titleShowDialog.show(supportFragmentManager, "show")
    }

    /**
     * Cleared on the first laid-out bitmap, so the entry animation runs once per screen.
     */
    private var needsEnterAnimation = true

    /**
     * Reads and writes the "first_compare" preference off the main thread, so the compare tip
     * toast shows only the first time and is posted on Main.
     */
    fun showTips(){
        lifecycleScope.launch(Dispatchers.IO) {
            val sp = SpHelper.getInstance()
            if (sp != null && !sp.getBoolean("first_compare", false)){
                sp.putBoolean("first_compare", true)
                withContext(Dispatchers.Main){
                    showTips(this@ImageToImageWorkActivity)
                }
            }
        }
    }

    /**
     * Sources shown in the pager, one per page. An upscale replaces only the current page's entry.
     */
    private var images : MutableList<String> = mutableListOf()
    /**
     * Sources used for upscaling. The upgrade and save flows act only when it holds exactly two
     * entries.
     */
    private var normalPaths : MutableList<String> = mutableListOf()
    private var bmpAdapter : BmpAdapter ?= null
    /**
     * Strength sent to generation and stored in history, 10 when the extra is absent.
     */
    private var imagePro : Int?= null

    /**
     * Blocks repeat regenerate taps until drawLimitLiveData or errorMessageLiveData clears it.
     */
    private var creating = false
    override fun initData(bundle: Bundle?) {
        val templateKey = intent.getStringExtra("templateKey")
        if (templateKey != null){
            Analytics.logEvent(this, "Templates_Create_Start",templateKey)
        }
        historyRepository = HistoryRepository(ObviNixDataBase.getDatabase(this))
        val viewModelProvideFactory = HistoryViewModelProvideFactory(historyRepository!!)
        historyViewModel = ViewModelProvider(this,viewModelProvideFactory).get(HistoryViewModel::class.java)
        resolution = intent.getIntArrayExtra("resution")
        qNum = intent.getIntExtra("qnum", 4)
        isNew = intent.getBooleanExtra("isnew", false)
        imagePath = intent.getStringExtra("imgpath")
        imagePro = intent.getIntExtra("imagepro", 10)
        text = intent.getStringExtra("text")
        modelIndex = intent.getIntExtra("modelindex", 0)
        binding.backBtn.setOnClickListener {
            Analytics.logEvent(this, "work_back", "Img")
            finish()
        }
        binding.saveBtn.setOnClickListener {
            val templateKey = intent.getStringExtra("templateKey")
            if (templateKey != null){
                Analytics.logEvent(this, "Templates_Click_Save",templateKey)
            }

            Analytics.logEvent(this, "AllFunction_Save","1")
            // showSaveDialog opens only when requestStoragePermission returns true.
            if (!PermissionUtils.requestStoragePermission(this)){
                return@setOnClickListener
            }
            showSaveDialog()
        }
        binding.reCreatBtn.setOnClickListener {
            if (!creating){
                creating = true
                reCreating = true
                // Only fetches the usage count. The drawLimitLiveData observer then decides
                // between createImage and a subscribe screen.
                getUserToken()?.run { imageToViewModel.getAiUseNum(this) }
            }
        }
        binding.shareBtn.setOnClickListener {
            Analytics.logEvent(ObviNixAIArtAPP.getInstance(), "AllFunction_Share","1")
            val templateKey = intent.getStringExtra("templateKey")
            if (templateKey != null){
                Analytics.logEvent(this, "Templates_Share",templateKey)
            }
            // Page 1 shares secondSharePath, and any other page shares sharePath.
            val intent = if (binding.workImgPager.currentItem == 1) secondSharePath?.let { ShareUtil.buildShareIntent(it,this,0) }
            else sharePath?.let { ShareUtil.buildShareIntent(it,this,0) }
            // Until the page's share file has been written there is nothing to share and no chooser.
            intent?.let { shareLauncher.launch(Intent.createChooser(it,resources.getString(R.string.share_text))) }
            Analytics.logEvent(this@ImageToImageWorkActivity, "Share", "Img")
            Analytics.logAfEvent(this@ImageToImageWorkActivity, "af_share","img")
        }

        // New work waits for the order info. The myOrder observer calls createImage when
        // isNeedCreat is set, while the progress dialog covers the wait.
        if (isNew){
            subscribeViewModel.getorderInfo(true)
            showLoadingProDialog()
            Analytics.logEvent(this@ImageToImageWorkActivity, "Img_Create", "Create")
            Analytics.logEvent(this@ImageToImageWorkActivity, "Img_TotalCreate", "1")
        } else{
            // Saved work: the extras hold "*"-joined lists, so "a.jpg*b.jpg" becomes two pages.
            // The original paths are taken only when exactly two entries are present.
            binding.swtichLayout.visibility = View.GONE
            subscribeViewModel.getorderInfo(true)
            val path = intent.getStringExtra("path")
            path?.split("*")?.let {
                images = it as MutableList<String>
                showImages(images, 0, null)
            }
            intent.getStringExtra("normolpath")?.split("*")?.run { normalPaths = this as MutableList<String> }
            intent.getStringExtra("originalpath")?.split("*")?.run {
                if (this.size == 2){
                    originalPath = this[0]
                    secondOriginalPath = this[1]
                }
            }
            showLoadingProDialog()
            // The myOrder observer dismisses this dialog for saved work once the order info
            // arrives.
            loadingProDialog?.setMessage(getString(R.string.load_text))
        }

        binding.swtichLayout.setOnClickListener {
            onRemoveWatermarkClick(it)
        }

    }

    val resizeViewModel by lazy { getViewModel(AiResizeViewModel::class.java) }

    @SuppressLint("Recycle")
    fun showBottomBars(){
        binding.bottomLayout.visibility = View.VISIBLE
        binding.topLayout.visibility = View.VISIBLE
        val animator1 = ObjectAnimator.ofFloat(binding.bottomLayout, "translationY",DensityUtil.dp2px(100f).toFloat(), DensityUtil.dp2px(20f).toFloat())
        val animator2 = ObjectAnimator.ofFloat(binding.bottomLayout, "translationY", DensityUtil.dp2px(20f).toFloat(), 0f)
        val animator3 = ObjectAnimator.ofFloat(binding.topLayout, "translationY", DensityUtil.dp2px(-100f).toFloat(), DensityUtil.dp2px(20f).toFloat())
        val animator4 = ObjectAnimator.ofFloat(binding.topLayout, "translationY", DensityUtil.dp2px(20f).toFloat(), 0f)

        val animatorSet1 = AnimatorSet()
        animatorSet1.play(animator1)
        animatorSet1.duration = 500L
        animatorSet1.interpolator = DecelerateInterpolator()
        animatorSet1.start()

        val animatorSet2 = AnimatorSet()
        animatorSet2.play(animator2)
        animatorSet2.duration = 100L
        animatorSet2.startDelay = 500L// 在第一段动画完成后开始第二段动画
        animatorSet2.interpolator = LinearInterpolator()
        animatorSet2.start()

        val animatorSet3 = AnimatorSet()
        animatorSet3.play(animator3)
        animatorSet3.duration = 500L
        animatorSet3.interpolator = DecelerateInterpolator()
        animatorSet3.start()

        val animatorSet4 = AnimatorSet()
        animatorSet4.play(animator4)
        animatorSet4.duration = 100L
        animatorSet4.startDelay = 500L// 在第一段动画完成后开始第二段动画
        animatorSet4.interpolator = LinearInterpolator()
        animatorSet4.start()
    }

    fun playEnterAnimation() {
        // The pager grows from 0.1 to 1.1 scale over 500 ms, then a second set delayed by 500 ms
        // eases it back to 1.0 over 100 ms.
        val scaleX = ObjectAnimator.ofFloat(binding.workImgPager, "scaleX", 0.1f, 1.1f)
        val scaleY = ObjectAnimator.ofFloat(binding.workImgPager, "scaleY", 0.1f, 1.1f)

        val scaleXBack = ObjectAnimator.ofFloat(binding.workImgPager, "scaleX", 1.1f, 1f)
        val scaleYBack = ObjectAnimator.ofFloat(binding.workImgPager, "scaleY", 1.1f, 1f)

        val animatorSet1 = AnimatorSet()
        animatorSet1.playTogether(scaleX, scaleY)
        animatorSet1.duration = 500L
        animatorSet1.interpolator = DecelerateInterpolator()
        animatorSet1.start()

        val animatorSet2 = AnimatorSet()
        animatorSet2.playTogether(scaleXBack, scaleYBack)
        animatorSet2.duration = 100L
        animatorSet2.startDelay = 500L
        animatorSet2.interpolator = LinearInterpolator()
        animatorSet2.start()
    }

    @SuppressLint("CheckResult")
    private fun showImages(result : List<String> ,type : Int, list: List<Boolean>? = null){
        (binding.workImgPager as BannerViewPager<InfoPretty>).also {
            val pages = mutableListOf<InfoPretty>()
            for (i in result.indices){
                pages.add(InfoPretty(list?.get(i) ?: false, result[i]))
            }
            if (bmpAdapter == null){
                bmpAdapter = BmpAdapter(this)
                bmpAdapter!!.listener = this
                bmpAdapter?.imageUrl = imagePath
                intent.getStringExtra("templateKey")?.run { bmpAdapter?.isTemplate = true }
                it.setAdapter(bmpAdapter)
                it.setLifecycleRegistry(lifecycle)
                it.create(pages)
            } else{
                it.refreshData(pages)
            }
            bmpAdapter?.showUnlock = subscribeViewModel.payState.value?.isVip ?: false
            // A limit of 2 keeps both pages created while the user swipes.
            it.setOffScreenPageLimit(2)

            if (result.size == 2){
                downloadAndSaveImages(result[0], result[1], type)
            }
            // The watermark switch shows only for new work when the pay state is not VIP.
            if (subscribeViewModel.payState.value?.isVip == true){
                binding.swtichLayout.visibility = View.GONE
            } else{
                if (isNew) binding.swtichLayout.visibility =View.VISIBLE
                else binding.swtichLayout.visibility = View.GONE
            }

        }
    }

    override fun initListener() {
        super.initListener()
        val imageToViewModel = imageToViewModel
        imageToViewModel.imageResponseLiveData.observe(this){
            // A new handler is made for each response. It records the task number in taskId and
            // opens the connection.
            ImageResultHandler(imageToViewModel,this).handleResponse(it)
        }
        // Uploads the local picture at imagePath to the first returned address. An empty or
        // missing list skips the upload.
        imageToViewModel.urlLiveData.observe(this){
            (it.responseFile)?.run {
                if (this.isNotEmpty()){
                    imagePath?.run {
                        val imgFile = File(this)
                        imageToViewModel.uploadFile(imgFile,it.responseFile!![0],this@ImageToImageWorkActivity)
                    }
                }
            }
        }

        imageToViewModel.drawingLiveData.observe(this){
            // When true, starts generation from the uploaded address with its query part removed,
            // so "a.jpg?x=1" becomes "a.jpg". Nothing is sent unless the token, text, resolution,
            // address, strength and count are all present. The order's goodsId and token may be
            // null.
            if (it){
                // Keep the uploaded URL without its query part
                var url : String? = null
                imageToViewModel.urlLiveData.value?.responseFile?.get(0)?.run {
                    url = substringBefore("?")
                }
                resultUrl = url
                val token = getUserToken()
                if (token != null){
                    var goodId : String ?= null
                    var orderToken : String ?= null
                    subscribeViewModel.myOrder.value?.run {
                        goodId = info?.goodsId
                        orderToken = info?.token
                    }
                    text?.run {
                        val size = resolution
                        if (size != null){
                            resultUrl?.let { imageUrl ->
                                val strength = imagePro
                                if (strength != null){
                                    val negativePrompt = intent.getStringExtra("ntext") ?: "EasyNegative"
                                    qNum?.let { num ->
                                        imageToViewModel.aiImageToImage(this,size,num,token,imageUrl,strength,goodId,orderToken,modelIndex,negativePrompt)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Treated as fatal: it shows the network toast, logs a template failure and closes the
        // screen.
        imageToViewModel.errorLiveData.observe(this){
            ToastUtil.show(this, getString(R.string.network_text))
            val templateKey = intent.getStringExtra("templateKey")
            if (templateKey != null){
                Analytics.logEvent(this, "Templates_Create_Failure",templateKey)
            }
            finish()
        }
        // Not fatal: the screen stays and only the regenerate guard is cleared.
        imageToViewModel.errorMessageLiveData.observe(this){
            ToastUtil.show(this, getString(R.string.network_text))
            creating = false

        }
        // Any value closes the screen. 0 shows the network toast, 1 shows the "wrong" toast, and
        // other values show none.
        imageToViewModel.progressLiveData.observe(this){
            val templateKey = intent.getStringExtra("templateKey")
            if (templateKey != null){
                Analytics.logEvent(this, "Templates_Create_Failure",templateKey)
            }
            if (it == 0){
                ToastUtil.show(this, getString(R.string.network_text))
            } else if (it == 1){
                ToastUtil.show(this, getString(R.string.wrong))
            }
            finish()
        }
        // remain = totalNum - haveUsedNum, and it acts only while a regenerate is pending. VIP
        // always generates. For example, a total of 5 with 5 used leaves 0, which opens the count
        // subscribe because the total is above 0, and a total of 0 opens Pro. A missing used count
        // clears the guard without generating.
        imageToViewModel.drawLimitLiveData.observe(this){
            val max = it?.totalNum
            if (max != null){
                val creat = it?.haveUsedNum?.toInt()
                val remain = if (creat != null) {
                    max - creat
                } else {
                    null
                }
                if (creating){
                    creating = false
                    if (remain != null){
                        if (subscribeViewModel.payState.value?.isVip == true){
                            createImage()
                        } else{
                            if (remain > 0){
                                createImage()
                            } else{
                                //是免费用户
                                if (max > 0) showCountSubscribe()
                                else{
                                    showProSubscribe()
                                }
                            }
                        }
                    }
                }
            }
        }
        // These observers close the screen and then open a subscribe screen or a toast.
        // startActivity still runs because it is issued in the same callback.
        imageToViewModel.noUseLiveData.observe(this){
            finish()
            showCountSubscribe()
        }
        imageToViewModel.noLimitLiveData.observe(this){
            finish()
            showProSubscribe()
        }
        imageToViewModel.limitReachedLiveData.observe(this){
            finish()
            showCountSubscribe()
            Analytics.logEvent(this, "ip_create100","1")
        }
        imageToViewModel.noAiUseLiveData.observe(this){
            finish()
            ToastUtil.show(this, getString(R.string.login_auth_lag))
        }
        // Replaces both lists with the returned URLs and re-renders with type 1.
        imageToViewModel.waitInfoLiveData.observe(this){
            dismissDialog()
            it?.url?.run {
                images = this as MutableList<String>
                normalPaths.clear()
                normalPaths.addAll(this)
                showImages(images,1,null)
            }
        }

        // Success needs a non-empty URL list on the first info. Only the first nsfw flag is
        // checked: a true flag shows the exit dialog instead of the images. Status 3 ends with a
        // failure toast and closes the screen. Status 2 or 0 updates the queue text with total and
        // position, or shows the creating text when no info is present.
        imageToViewModel.artOkLiveData.observe(this){ response ->
            if (response != null){
                val result = response.data
                val list = result?.info
                if (!list.isNullOrEmpty()){
                    if (list[0].url?.isNotEmpty() == true){
                        Analytics.logEvent(ObviNixAIArtAPP.getInstance(), "AllFunction_Create_Success","1")
                        val flags = list[0].nsfw
                        if (flags != null && flags[0]){
                            showExitDialog()
                            Analytics.logEvent(this, "NSFW","1")
                        } else{
                            showTips()
                            list[0].url?.run {
                                images = this as MutableList<String>
                                normalPaths.clear()
                                normalPaths.addAll(this)
                                showImages(images,0,list[0].nsfw)
                            }
                        }
                        intent.getStringExtra("templateKey")?.run {
                            Analytics.logEvent(this@ImageToImageWorkActivity, "Templates_Create_Success",this)
                        }
                        Analytics.logEvent(this, "Img_Result","Img_Sucess")
                        Analytics.logAfEvent(this, "first_make","1")
                    }
                }
                if (result?.status == 3){
                    ToastUtil.show(this, getString(R.string.create_fail))
                    Analytics.logEvent(this, "Img_Result","Img_Fail")
                    finish()
                }
                if (result?.status == 2 || result?.status == 0){
                    val infos = result?.info
                    if (!infos.isNullOrEmpty()){
                        val position = infos[0].waitFront
                        if (position != null){
                            val total = infos[0].wait
                            if (total != null){
                                loadingProDialog?.updateWaitText(total, position)
                            }
                        }
                    } else{
                        loadingProDialog?.showCreatingText()
                    }
                }
            }
        }

        // New work generates only when the order says isNeedCreat. Saved work just drops the
        // progress dialog, and new work without the flag waits.
        subscribeViewModel.myOrder.observe(this){
            if (isNew && it != null && it.isNeedCreat){
                createImage()
            } else if(!isNew){
                loadingProDialog?.dismiss()
            }
        }

        subscribeViewModel.payState.observe(this){
            PayStateHandler(subscribeViewModel,this).handlePayState(it)
        }

        // The upscale task number is used to open the connection for results.
        resizeViewModel.webMessage.observe(this){
            ResultMessageHandler(resizeViewModel,this).handleResultMessage(it)
        }

        // On success, the upscaled URL replaces the current page's entry, or an empty string if
        // the list is empty. normalPaths stays unchanged. Status 3 only dismisses the wait dialog.
        resizeViewModel.artResponse.observe(this){
            if (it != null){
                val results = it.data?.info
                if (!(results.isNullOrEmpty())){
                    if (results[0].url?.isNotEmpty() == true){
                        val pos = binding.workImgPager.currentItem
                        images[pos] = results[0].url?.get(0) ?: ""
                        showImages(images,2,null)
                        // downloadAndSaveImages rewrites the share files asynchronously through
                        // Glide. The gallery save waits for the upscaled image itself, however
                        // long its download takes, and stores that bitmap.
                        Glide.with(this).asBitmap().load(images[pos]).into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                BitmapUtil.saveToGallery(resource,getString(R.string.app_name),Bitmap.CompressFormat.JPEG)
                                ToastUtil.show(this@ImageToImageWorkActivity,getString(R.string.save_ok))
                                Analytics.logEvent(this@ImageToImageWorkActivity, "Download", "Img")
                                Analytics.logAfEvent(this@ImageToImageWorkActivity, "Download","1")
                                dismissDialog()
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) = dismissDialog()
                        })
                    }
                }
                val code = it.data?.status
                if (code != null && code == 3){
                    dismissDialog()
                }
            }
        }

        resizeViewModel.urlData.observe(this){
            var currentPath : String ?= null
            // The file to upload follows the current page: page 0 uses originalPath, and any other
            // page uses secondOriginalPath.
            if (binding.workImgPager.currentItem == 0) currentPath = originalPath
            else currentPath = secondOriginalPath
            // Uploads that file to the first returned address. ConfirmHandler starts the resize
            // once uploadSuccess reports.
            if (it.responseFile?.isNotEmpty() ==true && currentPath != null){
                val imgFile = File(currentPath)
                resizeViewModel.uploadFile(imgFile,it.responseFile!![0],this)
            }
        }

        resizeViewModel.uploadSuccess.observe(this){
            ConfirmHandler(resizeViewModel,this).handleConfirm(it)
        }

        // Upscale errors show the server message and keep the screen open.
        resizeViewModel.errorMessage.observe(this){
            dismissDialog()
            ToastUtil.show(this,it)
        }
    }

    fun getUserToken() : String?{
        // Returns null only when SpHelper.getInstance() returns null. Callers skip their request
        // in that case.
        return SpHelper.getInstance()?.getString("token_str","")
    }

    /**
     * Model choice from the "modelindex" extra, passed to aiImageToImage and stored in history.
     */
    private var modelIndex : Int ? = null

    /**
     * Empty until ImageResultHandler stores the first task number. It is used for cancel,
     * removeBG, cache file names and history.
     */
    private var taskId : String = ""


    fun showCountSubscribe(){
        val intent = Intent(this, SubscribeActivity::class.java)
        intent.putExtra("typename","count0")
        startActivity(intent)
        Analytics.logEvent(this, "Subcribe_create","Img")
        Analytics.logEvent(this, "index_count0_open","1")
    }

    fun showProSubscribe(){
        val intent = Intent(this, SubscribeActivity::class.java)
        intent.putExtra("typename","Pro")
        Analytics.logEvent(this, "Subcribe_create","Img")
        startActivity(intent)
    }

    /**
     * Regenerating new work reuses the address already uploaded through urlLiveData. Regenerating
     * saved work passes the local imagePath as the image argument. The first run only hides the
     * bars and uploads the picture, and the observers take it from there.
     */
    fun createImage(){
        if (reCreating){
            showLoadingProDialog()
            var goodId : String ?= null
            var token : String ?= null
            subscribeViewModel.myOrder.value?.run {
                goodId = info?.goodsId
                token = info?.token
            }
            if (isNew){
                // Keep the uploaded URL without its query part
                var url : String? = null
                imageToViewModel.urlLiveData.value?.responseFile?.get(0)?.run {
                    url = substringBefore("?")
                }
                resultUrl = url
                val userToken = getUserToken()
                if (userToken != null){
                    text?.run {
                        val size = resolution
                        if (size != null){
                            resultUrl?.let { imageUrl ->
                                val strength = imagePro
                                if (strength != null){
                                    val negativePrompt = intent.getStringExtra("ntext")  ?: "EasyNegative"
                                    qNum?.let { num ->
                                        imageToViewModel.aiImageToImage(this,size,num,userToken,imageUrl,strength,goodId,token,modelIndex,negativePrompt)
                                    }
                                }
                            }
                        }
                    }
                }
            } else{
                resultUrl = imagePath
                val userToken = getUserToken()
                if (userToken != null){
                    text?.run {
                        val size = resolution
                        if (size != null){
                            imagePath?.let { path ->
                                val strength = imagePro
                                if (strength != null){
                                    val negativePrompt = intent.getStringExtra("ntext") ?: "EasyNegative"
                                    qNum?.let { num ->
                                        imageToViewModel.aiImageToImage(this,size,num,userToken,path,strength,goodId,token,modelIndex,negativePrompt)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            Analytics.logEvent(this, "Img_Create","ReCreate")
            Analytics.logEvent(this, "Img_TotalCreate","1")
        } else{
            // The bars stay hidden until onBitmapLoaded plays showBottomBars, which it skips while
            // regenerating.
            binding.bottomLayout.visibility = View.GONE
            binding.topLayout.visibility = View.GONE
            val token = getUserToken()
            imagePath?.run {
                if (token != null){
                    imageToViewModel.uploadPic(this@run,token)
                }
            }
        }
    }

    /**
     * Cancels on the server only when a task number exists. While regenerating, the dialogs close
     * and the earlier results stay; otherwise the screen closes.
     */
    override fun onOk() {
        imageToViewModel.closeConnection()
        val templateKey = intent.getStringExtra("templateKey")
        if (templateKey != null){
            Analytics.logEvent(this, "Templates_Create_Cancel",templateKey)
        }
        if (taskId.isNotEmpty()){
            getUserToken()?.run { imageToViewModel.cancelAiDraw(this,taskId) }
            Analytics.logEvent(this, "Create_cancle","Img")
        }
        if (reCreating){
            loadingProDialog?.dismiss()
            backDialog?.dismiss()
        } else finish()
    }

    override fun onCancel() {
        backDialog?.dismiss()
    }

    /**
     * Both loads skip Glide's memory and disk caches, so each call fetches fresh data. The second
     * load starts only after sharePath is written, so BitmapSaveTarget can put both paths in
     * history. New or regenerated work names the file by taskId plus "0.jpg", and saved work uses
     * the "his_id" extra.
     */
    fun downloadAndSaveImages(imageUrl1: String, imageUrl2: String,type : Int) {
        // Load the first image from the URL
        Glide.with(this) .asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).load(imageUrl1)
            .into(object : SimpleTarget<Bitmap>() {
                @SuppressLint("Recycle")
                override fun onResourceReady(
                    soucebmp: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    sharePath = if (reCreating || isNew){
                        externalCacheDir?.path.toString() + "/" + resources.getString(R.string.app_name)
                        .toString() + taskId + "0.jpg" } else{
                        externalCacheDir?.path.toString() + "/" + resources.getString(R.string.app_name).toString() + intent.getStringExtra("his_id") + "0.jpg"
                    }
                  BitmapUtil.save(soucebmp,sharePath,Bitmap.CompressFormat.JPEG)
                    // Once the first image is loaded, load the second image from the URL
                    Glide.with(this@ImageToImageWorkActivity)
                        .asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .load(imageUrl2).into(BitmapSaveTarget(this@ImageToImageWorkActivity,type))
                }
            })
    }

    override fun onBack() {
        showBackDialog()
    }

    override fun onUnlock() {
        val intent = Intent(this, SubscribeActivity::class.java)
        intent.putExtra("typename","Unlock")
        startActivity(intent)
        Analytics.logEvent(this, "Unlock_picture","1")
        Analytics.logEvent(this, "Subcribe_create","Img")
    }

    override fun onBitmapLoaded(w: Int, h: Int, bmp : Bitmap,loc : Int) {
        // The box width comes from the orientation and the requested resolution, and the height
        // follows the bitmap's aspect ratio. A portrait image whose resolution[0] is 1080 gets
        // screen width minus 118dp, and any other portrait (3:4, 1024x1408 or a missing
        // resolution) minus 90dp. Landscape gets minus 33dp and square minus 45dp. Example: a
        // 768x1024 bitmap has a ratio of 0.75, so a 900px width gives a 1200px height.
        val scaleRatio = w.toFloat() / h
        val layoutParams = binding.workImgPager.layoutParams as RelativeLayout.LayoutParams
        val width   = if (w < h) {
            if (resolution?.get(0) ?: 512 == 1080){
                ScreenUtil.getScreenWidth() - DensityUtil.dp2px(118f)
            } else{
                ScreenUtil.getScreenWidth() -  DensityUtil.dp2px(90f)
            }
        } else{
            if (w > h){
                ScreenUtil.getScreenWidth() - DensityUtil.dp2px(33f)
            } else ScreenUtil.getScreenWidth() - DensityUtil.dp2px(45f)

        }
        val height = width/ scaleRatio
        layoutParams.width = width
        layoutParams.height = height.toInt()

        binding.workImgPager.layoutParams = layoutParams
        // The first laid-out bitmap plays the entry animation once, and the bottom bars join it
        // unless a regenerate is running.
        if (needsEnterAnimation) {
            needsEnterAnimation = false
            playEnterAnimation()
            if (!reCreating)
                 showBottomBars()
        }
    }

    override fun onBackPressed() {
        // When the progress dialog is up, the connection is closed and the task cancelled,
        // possibly with an empty taskId. The screen closes either way.
        if (loadingProDialog?.isAdded == true){
            imageToViewModel.closeConnection()
            getUserToken()?.run { imageToViewModel.cancelAiDraw(this,taskId) }
        }
            finish()

    }

    /**
     * VIP users call removeBG at once with the order's goodsId and token. Everyone else goes
     * through the subscribe screen and removeWatermarkLauncher.
     */
    private fun onRemoveWatermarkClick(view: View) {
        Analytics.logEvent(this, "Remove_watermark","Img_remove")
        if (subscribeViewModel.payState.value?.isVip == true){
            var goodId : String ?= null
            var token : String ?= null
            subscribeViewModel.myOrder.value?.run {
                goodId = info?.goodsId
                token = info?.token
            }
            imageToViewModel.removeBG(taskId,token,goodId)
            showLoadingDialog()
        } else{
            val intent = Intent(this, SubscribeActivity::class.java)
            intent.putExtra("typename","Remove_watermark_Img")
            removeWatermarkLauncher.launch(intent)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result array does nothing. Any denied entry shows the "saveask" toast.
        if (grantResults.isNotEmpty()){
            var isGranted = true
            for (grantResult in grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false
                }
            }
            if (isGranted){
                pendingBitmap?.run {
                    BitmapUtil.saveToGallery(this,getString(R.string.app_name),Bitmap.CompressFormat.JPEG)
                    ToastUtil.show(this@ImageToImageWorkActivity, getString(R.string.save_ok))
                }
            } else{
                ToastUtil.show(this@ImageToImageWorkActivity, getString(R.string.saveask))
            }
        }

    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Type 0 copies the current page's cache file to the gallery. For page 1, only isVip == false
     * diverts to unlock, so an unknown pay state still saves. Types 1 and 2 treat a true or
     * unknown pay state as paid, need two normal paths and show the wait dialog. Non-paying users
     * go through upgradeLauncher with "2K_output" or "4K_output".
     */
    fun showSaveDialog(){
        val bottomSheetDialog = BottomTypeChoiceDialog()
        bottomSheetDialog.setMyBtnClickListener(object : BottomTypeChoiceDialog.TypeChoiceListener{
            override fun onTypeSelected(type: Int) {
                // Kept for the upscale that follows a purchase or an upload: 2K (1) upscales by 2, 4K by 4.
                modelType = type
                Analytics.logEvent(this@ImageToImageWorkActivity, "Download_type",
                    if (type == 0) "Normal" else if (type == 1) "2K" else "4K")
                if (type == 0){
                    val templateKey = intent.getStringExtra("templateKey")
                    if (templateKey != null){
                        Analytics.logEvent(this@ImageToImageWorkActivity, "ImgTemplates_Save_Normal",templateKey)
                    }
                    if (binding.workImgPager.currentItem == 0){
                        BitmapUtil.saveToGallery(BitmapUtil.decodeFile(sharePath),this@ImageToImageWorkActivity.getString(R.string.app_name),Bitmap.CompressFormat.JPEG)
                        ToastUtil.show(this@ImageToImageWorkActivity,this@ImageToImageWorkActivity.getString(R.string.save_ok))
                        Analytics.logEvent(this@ImageToImageWorkActivity, "Download", "Img")
                        Analytics.logAfEvent(this@ImageToImageWorkActivity, "Download","1")
                    } else{
                        if (subscribeViewModel.payState.value?.isVip == false) onUnlock()
                        else{
                            BitmapUtil.saveToGallery(BitmapUtil.decodeFile(secondSharePath),this@ImageToImageWorkActivity.getString(R.string.app_name),Bitmap.CompressFormat.JPEG)
                            ToastUtil.show(this@ImageToImageWorkActivity,this@ImageToImageWorkActivity.getString(R.string.save_ok))
                            Analytics.logEvent(this@ImageToImageWorkActivity, "Download", "Img")
                            Analytics.logAfEvent(this@ImageToImageWorkActivity, "Download","1")
                        }
                    }
                } else{
                    if (subscribeViewModel.payState.value?.isVip != false){
                        if (normalPaths.size == 2){
                            val imageToSave = normalPaths[binding.workImgPager.currentItem]
                            var goodId : String ?= null
                            var token : String ?= null
                            subscribeViewModel.myOrder.value?.run {
                                goodId = info?.goodsId
                                token = info?.token
                            }
                            if (type == 1){
                                val templateKey = intent.getStringExtra("templateKey")
                                if (templateKey != null){
                                    Analytics.logEvent(this@ImageToImageWorkActivity, "ImgTemplates_Save_2K",templateKey)
                                }
                            } else if (type == 2){
                                val templateKey = intent.getStringExtra("templateKey")
                                if (templateKey != null){
                                    Analytics.logEvent(this@ImageToImageWorkActivity, "ImgTemplates_Save_4k",templateKey)
                                }
                            }

                            // A local path is uploaded only when the page has an original file.
                            // The urlData observer then uploads that original file, and
                            // ConfirmHandler requests the resize. A URL skips upload and resizes
                            // directly, which needs both order values.
                            if (!UrlUtil.isUrl(imageToSave)){
                                val originalFile = if (binding.workImgPager.currentItem == 0) originalPath else secondOriginalPath
                                getUserToken()?.run {
                                    if (originalFile != null)
                                        resizeViewModel.uploadPic(imageToSave,this)
                                }
                            } else{
                                if (token != null && goodId != null){
                                    resizeViewModel.sendResize(imageToSave,if (type == 1) 2 else 4,token!!,goodId!!)
                                }
                            }
                            showLoadingDialog()

                        }
                    } else{
                        if (type == 1){
                            val intent = Intent(this@ImageToImageWorkActivity, SubscribeActivity::class.java)
                            intent.putExtra("typename","2K_output")
                            upgradeLauncher.launch(intent)
                        } else if (type == 2){
                            val intent = Intent(this@ImageToImageWorkActivity, SubscribeActivity::class.java)
                            intent.putExtra("typename","4K_output")
                            upgradeLauncher.launch(intent)
                        }
                    }
                }
            }

        })
        // The dialog's icon state follows the VIP flag, false while the pay state is unknown.
        bottomSheetDialog.iconSwapped = subscribeViewModel.payState.value?.isVip ?: false
        bottomSheetDialog.show(supportFragmentManager, "MyBottomSheetDialog")
    }

    private fun showTips(activity: Activity) {
        ToastUtil.show(activity, activity.getString(R.string.compare_tips))
    }

    /**
     * Wraps the generation response. Only a non-null task number opens the connection and sets the
     * activity's taskId, which cancel and file naming depend on.
     */
    class ImageResultHandler(
        private val model: AiImageToViewModel,
        private val activity: ImageToImageWorkActivity
    ) : (AiImageResponse) -> Unit {
        override fun invoke(it: AiImageResponse) {
            handleResponse(it)
        }

        // 处理响应的方法
        fun handleResponse(it: AiImageResponse) {
            val id = it.result?.number
            if (id != null) {

                model.sendConnect(id, activity)
                activity.taskId = id // 设置任务 ID
            }
        }
    }

    class PayStateHandler(
        private val model: SubscribeViewModel,
        private val activity: ImageToImageWorkActivity
    ) : (PayState) -> Unit {
        override fun invoke(it: PayState) {
            handlePayState(it)
        }

        /**
         * Shows or hides the unlock badge on the first two adapter items
         * by VIP state, then reloads the "*"-separated images from the "path" extra starting at
         * index 0.
         */
        fun handlePayState(state: PayState) {
            activity.bmpAdapter?.showUnlock = state.isVip
            activity.bmpAdapter?.notifyItemRangeChanged(0, 2)
            val path = activity.intent.getStringExtra("path")
            if (path != null) {
                activity.showImages(path.split("*") as MutableList<String>, 0)
            }

        }
    }

    // 定义处理结果消息的类
    class ResultMessageHandler(
        private val model: AiResizeViewModel,
        private val activity: ImageToImageWorkActivity
    ) : (ResultWebMessage) -> Unit {
        override fun invoke(message: ResultWebMessage) {
            handleResultMessage(message)
        }

        // 处理结果消息的方法
        fun handleResultMessage(message: ResultWebMessage) {
            val id = message.number
            if (id != null) {
                model.sendConnect(id, activity)
            }
        }
    }

    // 定义处理确认的类
    class ConfirmHandler(
        private val model: AiResizeViewModel,
        private val activity: ImageToImageWorkActivity
    ) : (Boolean) -> Unit {
        override fun invoke(confirmed: Boolean) {
            handleConfirm(confirmed)
        }

        // 处理确认的方法
        fun handleConfirm(confirmed: Boolean) {
            if (confirmed) {
                // 去掉地址中 "?" 之后的查询参数
                val ossPath = model.urlData.value?.responseFile?.get(0)?.let {
                    it.substringBefore("?")
                }
                val orderInfo = activity.subscribeViewModel.myOrder.value
                val order = orderInfo?.info?.goodsId
                val token = orderInfo?.info?.token
                if (token != null) {
                    if (order != null && ossPath != null) {
                        activity.resizeViewModel.sendResize(ossPath, if (activity.modelType == 1) 2 else 4, token, order)
                    }
                }
            }
        }
    }
    /**
     * Saves the loaded bitmap as the share image named app name + history id + "1.jpg". New or
     * in-progress work takes the id from taskId; saved work takes it from the "his_id" extra.
     */
    class BitmapSaveTarget(private val activity: ImageToImageWorkActivity, private val position:Int) :
        SimpleTarget<Bitmap>() {
        /**
         * A failed second download only drops the progress dialog. No file, paths or history entry
         * are written.
         */
        override fun onLoadFailed(errorDrawable: Drawable?) {
            activity.loadingProDialog?.dismiss()
        }

        @SuppressLint("Recycle")
        override fun onResourceReady(soucebmp: Bitmap, changes: Transition<in Bitmap>?) {
            activity.secondSharePath = if(activity.isNew || activity.reCreating){
                "${activity.externalCacheDir?.path}/${activity.resources.getString(
                    R.string.app_name)}${activity.taskId}1.jpg"
            } else {
                "${activity.externalCacheDir?.path}/${activity.resources.getString(
                    R.string.app_name)}${activity.intent.getStringExtra("his_id")}1.jpg"
            }
            BitmapUtil.save(
                soucebmp,
                activity.secondSharePath,
                Bitmap.CompressFormat.JPEG
            )
            // History is written only for new or regenerated work with two normal paths. Position
            // 0, a fresh result, copies the share files as the originals. Later calls keep the
            // existing originals.
            if (activity.isNew || activity.reCreating) {
                if (activity.normalPaths.size == 2) {
                    if (position == 0){
                        activity.originalPath = activity.sharePath
                        activity.secondOriginalPath = activity.secondSharePath
                    }

                    val ntext = activity.intent.getStringExtra("ntext")
                    val sizes = activity.resolution
                    // Stores both share files and both normal paths as "*"-joined pairs, in the
                    // same format the saved-work extras are split from. For example, the share
                    // pair is the name ending "0.jpg" plus "*" plus the one ending "1.jpg".
                    val data = NetWorkHistoryData(
                        0,
                        activity.taskId,
                        activity.sharePath + "*" + activity.secondSharePath,
                        activity.resultUrl,
                        activity.text,
                        activity.qNum,
                        sizes?.get(0),
                        sizes?.get(1),
                        "Image/Img2Art",
                        "Image",
                        activity.imagePro,
                        System.currentTimeMillis(),
                        activity.normalPaths[0] + "*" + activity.normalPaths[1],
                        activity.originalPath + "*" + activity.secondOriginalPath,
                        activity.modelIndex,
                        ntext
                    )
                    activity.historyViewModel?.addHistory(data)
                }
            }

            // Runs after every save, whether or not history was written.
            activity.loadingProDialog?.dismiss()
        }

    }
}
