/*
 * Shows the result of applying an AI style to a photo or video chosen on an earlier screen, and
 * lets the user switch styles, save, share or cancel. For a new creation the chain runs through
 * the observers: order info arrives, the source file is uploaded to the location that urlData
 * returns, uploadSuccess starts aiStyle or aiStyleVideo, and styleResponse hands back a task
 * number. artResult then brings either queue status or a result URL: images are loaded with Glide,
 * and videos are downloaded into the cache and played in a looping ExoPlayer. In history mode (the
 * "ishis" extra) none of this runs and the given path is shown directly. taskId, outputPath,
 * sourcePath, selectedIndex and resultBitmap are shared across these steps, so each observer
 * depends on what earlier ones stored.
 */
package com.obvinix.ai.art

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.dalnonia.permission.PermissionUtils
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.obvinix.ai.art.adapters.GridItemDecoration
import com.obvinix.ai.art.adapters.StyleAdapter
import com.obvinix.ai.art.database.ObviNixDataBase
import com.obvinix.ai.art.databinding.ActivityStyleOkBinding
import com.obvinix.ai.art.dialogs.BackDialog
import com.obvinix.ai.art.dialogs.LoadingProDialog
import com.obvinix.ai.art.models.locationdata.NetWorkHistoryData
import com.obvinix.ai.art.models.locationdata.StyleData
import com.obvinix.ai.art.viewmodels.AIStyleViewModel
import com.obvinix.ai.art.viewmodels.HistoryViewModel
import com.obvinix.ai.art.viewmodels.HistoryViewModelProvideFactory
import com.obvinix.ai.art.viewmodels.SubscribeViewModel
import com.obvinix.architecture.page.BaseVMActivity
import com.dalnonia.login.googlelogin.GoogleLogin
import com.dalnonia.login.googlelogin.OnCompleteListener
import java.io.File
import unnamed.Analytics
import unnamed.BitmapUtil
import unnamed.DensityUtil
import unnamed.FileUtil
import unnamed.HistoryRepository
import unnamed.MediaUtil
import unnamed.ShareUtil
import unnamed.SpHelper
import unnamed.ToastUtil
import unnamed.UrlUtil
import unnamed.cornerRadius

/**
 * The adapter and both dialogs register this activity as their listener, and it answers them
 * through onStyleSelected, onOk, onCancel and onBack.
 */
class StyleOkActivity : BaseVMActivity<ActivityStyleOkBinding>(),
    StyleAdapter.OnStyleSelectedListener,
    LoadingProDialog.LoadingListener,
    BackDialog.BackListener {

    /**
     * Built the first time playVideo runs and reused for every later video; onDestroy stops and
     * releases it.
     */
    private var player: ExoPlayer? = null
    var styleAdapter: StyleAdapter? = null
    var loadingProDialog: LoadingProDialog? = null
    var backDialog: BackDialog? = null
    /**
     * Remote URL of the video result being shown; it is used to name and fetch the local cache
     * copy.
     */
    var sourcePath: String? = null
    /**
     * Local file in the external cache that holds the video result, or the history source in
     * history mode; play, save and share all read it.
     */
    var outputPath: String? = null
    /**
     * Cache JPEG path computed in loadImage; the image share button sends this file.
     */
    var imagePath: String? = null
    private var historyViewModel: HistoryViewModel? = null
    private var historyRepository: HistoryRepository? = null
    /**
     * Created on first access, so whichever of initData or initObserver touches it first creates
     * it.
     */
    val aiStyleViewModel: AIStyleViewModel by lazy {
        getViewModel(AIStyleViewModel::class.java)
    }
    /**
     * Stays empty until the styleResponse observer stores the task number; onOk cancels on the
     * server only when it is non-empty, and file names fall back to the "his_id" extra while it is
     * empty.
     */
    var taskId: String = ""

    /**
     * Token sent with every creation, cancel and upload request; callers skip the request when
     * this returns null.
     */
    private fun getToken(): String? {
        return SpHelper.getInstance()?.getString("token_str", "")
    }

    private val subscribeViewModel: SubscribeViewModel by lazy {
        getViewModel(SubscribeViewModel::class.java)
    }
    /**
     * Reads the launch extras, wires the buttons and the style list, and sizes the video frame. It
     * does not start creation itself: that waits for the order-info request made here to come back
     * to the myOrder observer.
     */
    override fun initData(bundle: Bundle?) {
        val title = intent.getStringExtra("templateKey")
        title?.let { Analytics.logEvent(this, "Templates_Create_Start", it) }
        // The history view model needs the repository, so it is built through a factory instead of
        // the default provider.
        historyRepository = HistoryRepository(ObviNixDataBase.getDatabase(this))
        val mHistoryModelProvideFactory =
            HistoryViewModelProvideFactory(historyRepository!!)
        historyViewModel = ViewModelProvider(this, mHistoryModelProvideFactory).get(
            HistoryViewModel::class.java
        )
        val type = intent.getStringExtra("choiceType")
        val source = intent.getStringExtra("path")
        // True when an existing history item is opened: no loading dialog, no creation and no
        // style list, only the stored result.
        val isHis = intent.getBooleanExtra("ishis", false)
        binding.run {
            backBtn.setOnClickListener {
                Analytics.logEvent(this@StyleOkActivity, "work_back", "AI Cartoon")
                finish()
            }
            saveBtn.setOnClickListener {
                Analytics.logEvent(this@StyleOkActivity, "AllFunction_Save", "1")
                // When permission is still missing the request is made and this click ends;
                // onRequestPermissionsResult repeats the same save once every permission is
                // granted.
                if (!PermissionUtils.requestStoragePermission(this@StyleOkActivity)) {
                    return@setOnClickListener
                }
                // Images are saved from resultBitmap, which is only set once Glide delivers a
                // result, so a tap before that saves nothing and shows no toast.
                if (type == "image") {
                    resultBitmap?.apply {
                        BitmapUtil.saveToGallery(
                            this,
                            getString(R.string.app_name),
                            Bitmap.CompressFormat.JPEG
                        )?.absolutePath
                        ToastUtil.show(this@StyleOkActivity, getString(R.string.save_ok))
                    }
                } else {
                    // Saving a video needs outputPath, which is set only after a result has been
                    // downloaded or, in history mode, to the source path.
                    source?.let {
                        outputPath?.let { savePath ->
                            MediaUtil.saveVideoToGallery(this@StyleOkActivity, savePath)
                        }
                        ToastUtil.show(this@StyleOkActivity, getString(R.string.save_ok))
                    }
                }
                Analytics.logEvent(this@StyleOkActivity, "Download", "AI Cartoon")
            }


        }
        // Styles scroll horizontally, with a 10 dp gap added between items by the decoration.
        binding.typeList.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        binding.typeList.setHasFixedSize(true)
        binding.typeList.addItemDecoration(GridItemDecoration(DensityUtil.dp2px(10f)))
        (binding.typeList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        styleAdapter = StyleAdapter(this, false).also {
            it.setMyListener(this@StyleOkActivity)
        }
        binding.typeList.adapter = styleAdapter
        // The index picked on the previous screen must lie inside the adapter's style list,
        // because List.get here is not bounds-checked; it is marked as chosen before any creation
        // starts.
        selectedIndex = intent.getIntExtra("choiceIndex", 0)
        styleAdapter?.getStyleList()?.get(selectedIndex)?.isdown = true
        styleAdapter?.updateSelection(selectedIndex)
        styleAdapter?.notifyItemChanged(selectedIndex)
        // Dismissed later in playVideo or loadImage when a result arrives, or left behind when the
        // activity finishes on an error.
        if (!isHis) {
            showLoadingDialog()
        }
        // Queries the order info; its arrival starts the creation (see the myOrder observer).
        subscribeViewModel.getorderInfo(true)
        if (type == "image") {
            binding.styleImg.visibility = View.VISIBLE
            binding.myPlayerView.visibility = View.GONE
            binding.myPlayLayout.visibility = View.GONE
        } else {
            binding.styleImg.visibility = View.GONE
            binding.myPlayerView.visibility = View.VISIBLE
            binding.myPlayLayout.visibility = View.VISIBLE
            if (!isHis) {
                // Video frame size comes from the source file's metadata; the non-null assertion
                // below fails if the "path" extra is missing.
                val fileSize = source?.let { getVideoSize(it) }
                val playLayoutParams = binding.playLayout.layoutParams
                            as LinearLayout.LayoutParams
                val loadingImgParams = binding.loadingImg.layoutParams
                            as FrameLayout.LayoutParams
                val maxWidth: Int
                val maxHeight: Int
                // Portrait videos are limited by height and everything else by width. Example: a
                // 1080x1920 source gives s = 1.778, so with dp2px(410) = 1230 px the width is 1230
                // / 1.778 = 691 px. A 1920x1080 source with dp2px(358) = 1074 px gets a height of
                // 604 px. A square source takes the width branch and ends up with height equal to
                // width.
                if (fileSize!!.width < fileSize.height) {
                    val s = fileSize.height.toFloat() / fileSize.width.toFloat()
                    maxHeight = DensityUtil.dp2px(410f)
                    playLayoutParams.topMargin = DensityUtil.dp2px(56f)
                    maxWidth = (maxHeight / s).toInt()

                } else {
                    val s = fileSize.width.toFloat() / fileSize.height.toFloat()
                    maxWidth = DensityUtil.dp2px(358f)
                    maxHeight = (maxWidth / s).toInt()
                    playLayoutParams.topMargin = DensityUtil.dp2px(86f)
                }
                // The loading animation gets the same size as the player area so it covers the
                // frame exactly while the result is pending.
                playLayoutParams.width = maxWidth
                playLayoutParams.height = maxHeight
                loadingImgParams.width = maxWidth
                loadingImgParams.height = maxHeight
                binding.playLayout.layoutParams = playLayoutParams
                binding.loadingImg.layoutParams = loadingImgParams

            }
        }
        if (!isHis) {
            // The export flag and the creation analytics are recorded only for new creations, not
            // when reopening history.
            SpHelper.getInstance()?.putBoolean("is_export", true)
            Analytics.logEvent(this, "cartoon_totalcreate", "1")
            Analytics.logEvent(ObviNixAIArtAPP.getInstance(), "AllFunction_Create", "1")
        }
        binding.shareBtn.setOnClickListener {
            Analytics.logEvent(ObviNixAIArtAPP.getInstance(), "AllFunction_Share", "1")
            // Images are shared from the cache JPEG at imagePath and videos from outputPath; the
            // last argument, 0 or 1, tells ShareUtil which of the two branches it came from.
            var intent: Intent? = null
            if (type == "image") {
                intent = imagePath?.let { it1 -> ShareUtil.buildShareIntent(it1, this, 0) }
                shareLauncher.launch(
                    Intent.createChooser(
                        intent,
                        resources.getString(R.string.share_text)
                    )
                )
                Analytics.logAfEvent(this, "af_share", "image")
            } else {
                intent = outputPath?.let { it1 -> ShareUtil.buildShareIntent(it1, this, 1) }
                shareLauncher.launch(
                    Intent.createChooser(
                        intent,
                        resources.getString(R.string.share_text)
                    )
                )
                Analytics.logAfEvent(this, "af_share", "video")
            }
            Analytics.logEvent(this, "Share", "AI Cartoon")
        }

        // In history mode the image is loaded with isSave false so no new history entry or file is
        // written, and a video is played only if its file still exists.
        if (isHis) {
            binding.typeList.visibility = View.GONE
            if (source != null) {
                if (type == "image") {
                    loadImage(source, false)
                } else {
                    outputPath = source
                    if (FileUtil.isFileExists(source)) {
                        outputPath?.let { playVideo(it) }
                    }
                }
            }

        } else {
            binding.typeList.visibility = View.VISIBLE
        }

    }

    /**
     * Confirm callback from a dialog: it stops the local task, asks the server to cancel when a
     * token, type and task number are all known, and then leaves the screen.
     */
    override fun onOk() {
        aiStyleViewModel.cancelTask()
        val type = intent.getStringExtra("choiceType")
        val token = getToken()
        if (token != null && type != null && taskId.isNotEmpty()) {
            aiStyleViewModel.cancelAiDraw(token, taskId, type)
        }
        Analytics.logEvent(this@StyleOkActivity, "cartoon_cancle", "1")
        Analytics.logEvent(this@StyleOkActivity, "Create_cancle", "AI Cartoon")
        finish()
    }

    /**
     * Only the back dialog is dismissed; creation keeps running.
     */
    override fun onCancel() {
        backDialog?.dismiss()
    }

    /**
     * Starts at the "choiceIndex" extra; the styleResponse observer uses it to attach the task
     * number to a style. onStyleSelected writes it only in its video branch.
     */
    private var selectedIndex = 0

    @SuppressLint("SuspiciousIndentation")
    override fun onStyleSelected(position: Int, data: StyleData) {
        val type = intent.getStringExtra("choiceType")
        val selectedIndex = styleAdapter?.getSelectedPosition()
        val token = getToken()
        if (token != null && type != null && selectedIndex != null) {
            // No result stored for this style yet: start a new creation task
            if (styleAdapter?.getStyleList()?.get(selectedIndex)?.url
                    .isNullOrEmpty()
            ) {
                // Marks a creation as in progress; every success and failure path below sets it
                // back to false.
                styleAdapter?.setHasDownloaded(true)
                binding.loadingImg.visibility = View.VISIBLE
                binding.loadingImg.startAnimation()
                // Product id and token come from the last order info; either one may be null if
                // that request has not returned yet.
                val value = subscribeViewModel.myOrder.value
                val productId = value?.info?.goodsId
                val productToken = value?.info?.token
                if (type == "image") {
                    val itemStyle = styleAdapter?.getStyleList()?.get(selectedIndex)?.value
                    if (itemStyle != null) {
                        aiStyleViewModel.aiStyle(
                            token,
                            aiStyleViewModel.urlData.value?.responseFile!![0],
                            itemStyle,
                            productId,
                            productToken
                        )
                    }
                } else {
                    val itemStyle = styleAdapter?.getStyleList()?.get(selectedIndex)?.value
                    if (itemStyle != null) {
                        this.selectedIndex = selectedIndex
                        aiStyleViewModel.aiStyleVideo(
                            token,
                            aiStyleViewModel.urlData.value?.responseFile!![0],
                            itemStyle,
                            productId,
                            productToken
                        )
                    }
                }
                // Logs the style value of the current selection as a re-creation event.
                styleAdapter?.getSelectedPosition()?.let {
                    val itemStyle = styleAdapter?.getStyleList()?.get(it)?.value
                    itemStyle?.apply {
                        Analytics.logEvent(this@StyleOkActivity, "cartoon_recreate", this)
                    }
                }
                Analytics.logEvent(this, "cartoon_totalcreate", "1")
                Analytics.logEvent(ObviNixAIArtAPP.getInstance(), "AllFunction_Create", "1")
            } else if (type == "image") {
                styleAdapter?.getStyleList()?.get(selectedIndex)?.url?.apply {
                    loadImage(this, false)
                }
            } else {
                // The cached video name is the style's task number, or the "his_id" extra when it
                // has none. For example, number "n1" gives "<cache>/n1" followed by the suffix
                // UrlUtil returns for the URL.
                styleAdapter?.getStyleList()?.get(selectedIndex)?.url?.apply {
                    this@StyleOkActivity.sourcePath = this
                    val name = styleAdapter?.getStyleList()?.get(selectedIndex)?.number
                    outputPath = ("${externalCacheDir?.path}/${
                        if (name.isNullOrEmpty()) intent.getStringExtra(
                            "his_id"
                        ) else name
                    }${
                        UrlUtil.getFileSuffix(
                            this@StyleOkActivity.sourcePath!!
                        )
                    }")
                    // A cached copy is played at once; otherwise the download finishes in the
                    // downloadState observer, which plays the file and adds a history entry.
                    if (FileUtil.isFileExists(outputPath!!)) {
                        outputPath?.let { playVideo(it) }
                    } else {
                        aiStyleViewModel.downloadFile(
                            sourcePath!!,
                            outputPath!!,
                            this@StyleOkActivity
                        )
                        showLoading("")
                    }
                }
            }
        }
    }

    /**
     * Back is not immediate: it logs the cancel and asks for confirmation through the back dialog,
     * whose confirm path is onOk.
     */
    override fun onBack() {
        val title = intent.getStringExtra("templateKey")
        title?.let { Analytics.logEvent(this, "Templates_Create_Cancel", it) }
        showBackDialog()
    }

    /**
     * Set only by loadImage through setResultBitmap; both save paths read it.
     */
    private var resultBitmap: Bitmap? = null
    /**
     * Registered in a field initializer so the launcher exists before the activity starts, as the
     * Activity Result API requires. The toast appears whatever result the chooser returns.
     */
    private val shareLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            ToastUtil.show(this, getString(R.string.share_done))
        }

    /**
     * Returns the displayed size, with width and height swapped when the rotation tag is 90 or
     * 270. Example: a stream stored as 1920x1080 with rotation 90 returns Size(1080, 1920), which
     * initData treats as portrait. Any missing metadata key makes the non-null assertion throw.
     */
    fun getVideoSize(path: String): Size {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(path)
            val w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)!!
                .toInt()
            val h =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)!!
                    .toInt()
            val rotation =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)!!
                    .toInt()
            // Rotated videos report their size unrotated
            return if (rotation == 90 || rotation == 270) Size(h, w) else Size(w, h)
        } finally {
            // Released on every path, also when reading the metadata throws.
            retriever.release()
        }
    }

    /**
     * Called when creation is refused for lack of credit or over a limit; the "count0" typename
     * tells the subscribe page why it was opened.
     */
    fun openSubscribePage() {
        val intent = Intent(this, SubscribeActivity::class.java)
        intent.putExtra("typename", "count0")
        startActivity(intent)
        Analytics.logEvent(this, "Subcribe_create", "Cartoon")
        Analytics.logEvent(this, "index_count0_open", "1")
    }

    /**
     * Pauses whatever player the view holds, then stops and releases the one this activity built.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding.myPlayerView.player?.pause()
        player?.stop()
        player?.apply {
            release()
        }
    }

    /**
     * Stops playback and the progress loop together; onResume restarts the loop for videos.
     */
    override fun onPause() {
        super.onPause()
        player?.setPlayWhenReady(false)
        binding.myPlay.setImageResource(R.mipmap.style_play)
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Saving goes ahead only if every requested permission was granted. An empty result array,
     * such as after an interrupted request, does nothing at all.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isNotEmpty()) {
            var granted = true
            for (result in grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false
                }
            }
            if (granted) {
                val type = intent.getStringExtra("choiceType")
                val source = intent.getStringExtra("path")
                if (type == "image") {
                    resultBitmap?.apply {
                        BitmapUtil.saveToGallery(
                            this,
                            getString(R.string.app_name),
                            Bitmap.CompressFormat.JPEG
                        )?.absolutePath
                        ToastUtil.show(this@StyleOkActivity, getString(R.string.save_ok))
                    }
                } else if (source != null) {
                    outputPath?.let { savePath ->
                        MediaUtil.saveVideoToGallery(this, savePath)
                    }
                    ToastUtil.show(this, getString(R.string.save_ok))
                }
                Analytics.logEvent(this, "Download", "AI Cartoon")
            } else {
                ToastUtil.show(this, getString(R.string.saveask))
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun playVideo(path: String) {
        if (player == null) {
            player = ExoPlayer.Builder(this).build()
        }
        binding.myPlayerView.player = player
        val mediaItem = MediaItem.fromUri(path)
        player?.setMediaItem(mediaItem)
        player?.prepare()
        player?.setPlayWhenReady(true)
        // Starts from the beginning of the first item even if the reused player was at another
        // position.
        player?.seekTo(0, 0)
        player?.setRepeatMode(Player.REPEAT_MODE_ONE)
        // A video result replaces the loading dialog, so it is closed here.
        loadingProDialog?.dismiss()
        binding.myProgress.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Stops the 100 ms refresh loop so it does not overwrite the bar while the
                    // user drags it.
                    handler.removeCallbacksAndMessages(null)
                    player?.setPlayWhenReady(false)
                    binding.myPlay.setImageResource(R.mipmap.style_play)
                }

                MotionEvent.ACTION_UP -> {
                    // Restarts the refresh loop that ACTION_DOWN removed.
                    handler.sendEmptyMessage(0)
                    val position = player?.run {
                        (binding.myProgress.progress.toFloat() / 100 * player?.getDuration()!!).toLong()
                    }
                    position?.apply {
                        player?.seekTo(this)
                    }
                    player?.setPlayWhenReady(true)
                    binding.myPlay.setImageResource(R.mipmap.style_pasue)
                }

                MotionEvent.ACTION_MOVE -> {
                    val position = player?.run {
                        (binding.myProgress.progress.toFloat() / 100 * player?.getDuration()!!).toLong()
                    }
                    position?.apply {
                        player?.seekTo(this)
                    }
                }
            }
            // Returning false leaves the event to the progress bar's own handling, which moves the
            // thumb that the seek math above reads.
            false
        }
        // Toggles playback and sets the icon from the resulting state, so the icon follows the
        // player even if the toggle did not apply.
        binding.myPlay.setOnClickListener {
            player?.let {
                it.setPlayWhenReady(!it.getPlayWhenReady())
            }
            if (player?.getPlayWhenReady() == true) {
                binding.myPlay.setImageResource(R.mipmap.style_pasue)
            } else {
                binding.myPlay.setImageResource(R.mipmap.style_play)
            }
        }
    }

    fun setResultBitmap(bitmap: Bitmap) {
        resultBitmap = bitmap
    }


    @SuppressLint("CheckResult")
    fun loadImage(url: String, isSave: Boolean) {
        // Start time for the download-duration event, which is reported in seconds: a load of 2500
        // ms logs "2.5".
        val start = System.currentTimeMillis()
        Glide.with(this).asBitmap().load(url).into(object : SimpleTarget<Bitmap>() {

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                ToastUtil.show(this@StyleOkActivity, getString(R.string.create_fail))
                finish()
            }

            @SuppressLint("Recycle")
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                setResultBitmap(resource)
                val playLayoutParams =
                    binding.playLayout.layoutParams as LinearLayout.LayoutParams
                val loadingImgParams =
                    binding.loadingImg.layoutParams as FrameLayout.LayoutParams
                val maxWidth: Int
                val maxHeight: Int
                // Same sizing rule as the video frame: portrait images are limited to 410 dp high
                // and all others to 358 dp wide.
                if (resource.width < resource.height) {
                    val s = resource.height.toFloat() / resource.width.toFloat()
                    maxHeight = DensityUtil.dp2px(410f)
                    playLayoutParams.topMargin = DensityUtil.dp2px(56f)
                    maxWidth = (maxHeight / s).toInt()

                } else {
                    val s = resource.width.toFloat() / resource.height.toFloat()
                    maxWidth = DensityUtil.dp2px(358f)
                    maxHeight = (maxWidth / s).toInt()
                    playLayoutParams.topMargin = DensityUtil.dp2px(86f)
                }
                playLayoutParams.width = maxWidth
                playLayoutParams.height = maxHeight
                loadingImgParams.width = maxWidth
                loadingImgParams.height = maxHeight
                // The image and the loading animation are given the same params object, so they
                // always share one size.
                binding.styleImg.layoutParams = loadingImgParams
                binding.loadingImg.layoutParams = loadingImgParams
                binding.playLayout.layoutParams = playLayoutParams
                binding.styleImg.setImageBitmap(resource)
                binding.styleImg.cornerRadius(Color.WHITE, 0f, DensityUtil.dp2px(16f))
                loadingProDialog?.dismiss()
                val isHis = intent.getBooleanExtra("ishis", false)
                // Named "<cache>/<app name><id>.jpg", where id is the "his_id" extra in history
                // mode and taskId otherwise, so each task maps to one file.
                imagePath =
                    if (isHis) "${externalCacheDir?.path}/${
                        resources.getString(R.string.app_name)
                    }${intent.getStringExtra("his_id")}.jpg" else "${externalCacheDir?.path}/${
                        resources.getString(R.string.app_name)
                    }${taskId}.jpg"
                // The history record points at imagePath before the file is written, so the entry
                // exists even if writing fails.
                if (isSave) {
                    if (!isHis) {
                        historyViewModel?.addHistory(
                            NetWorkHistoryData(
                                0,
                                taskId,
                                imagePath, "", "",
                                0, 0, 0, "Image/Stylize",
                                "Image", 10,
                                System.currentTimeMillis(), "", "",
                                null, null
                            )
                        )
                        Analytics.logEvent(
                            this@StyleOkActivity,
                            "User_Cartoon_download_time",
                            ((System.currentTimeMillis() - start) / 1000f).toString()
                        )
                    }

                    BitmapUtil.saveToFile(
                        resource,
                        imagePath,
                        Bitmap.CompressFormat.JPEG
                    )
                }
            }

        })
    }

    /**
     * Keeps one dialog instance. If it is already added it is dismissed first, because showing an
     * already added fragment again would fail.
     */
    fun showBackDialog() {
        if (backDialog == null) {
            backDialog = BackDialog()
        }
        if (backDialog?.isAdded == true) {
            backDialog?.dismiss()
        }
        backDialog?.setMyBtnClickListener(this)
        backDialog?.show(supportFragmentManager, "back_dialog")
    }

    /**
     * Same single-instance reuse as the back dialog; this activity receives its cancel callbacks.
     */
    fun showLoadingDialog() {
        if (loadingProDialog == null) {
            loadingProDialog = LoadingProDialog()
        }
        if (loadingProDialog?.isAdded == true) {
            loadingProDialog?.dismiss()
        }
        loadingProDialog?.setMyBtnClickListener(this)
        loadingProDialog?.show(supportFragmentManager, "loadingcancel")
    }


    /**
     * Main-thread handler whose only message, 0, drives the progress loop. Returning true marks
     * every message as handled.
     */
    private val handler = Handler(Looper.getMainLooper()) {
        when (it.what) {
            0 -> {
                updateProgress()
            }
        }
        true
    }

    /**
     * Progress is the position as a percentage of the duration: 3000 ms of 12000 ms gives 25. Time
     * labels show whole seconds through MediaUtil.formatTime. Each run schedules the next one 100
     * ms later, so the loop continues until onPause or a touch on the bar removes the messages.
     */
    fun updateProgress() {
        binding.myProgress.progress =
            (player?.run { (player?.getCurrentPosition()?.toFloat()!! / player?.getDuration()!!) }
                ?.times(100))?.toInt() ?: 0
        binding.myPosition.text = player?.run { MediaUtil.formatTime(getCurrentPosition() / 1000) }
        binding.myDuration.text = player?.run { MediaUtil.formatTime(getDuration() / 1000) }
        handler.sendEmptyMessageDelayed(0, 100)
    }

    /**
     * Image results have no player, so the progress loop is started only for videos.
     */
    override fun onResume() {
        super.onResume()
        if (intent.getStringExtra("choiceType") != "image") {
            handler.sendEmptyMessage(0)
        }

    }


    /**
     * Registers the creation chain; each observer below reacts to one stage or one failure and,
     * except for the queue updates, usually ends by showing a result or finishing the activity.
     */
    override fun initObserver() {
        super.initObserver()
        // A non-empty response carries the upload target; the local file from the "path" extra is
        // sent to its first entry, and uploadSuccess reports the outcome.
        aiStyleViewModel.urlData.observe(this@StyleOkActivity) {
            if (!it.responseFile.isNullOrEmpty()) {
                intent.getStringExtra("path")?.apply {
                    aiStyleViewModel.uploadFile(File(this), it.responseFile!![0], this@StyleOkActivity)
                }
            }

        }
        // Only a true value starts creation, for the style given by the "choiceIndex" extra. An
        // image whose extension is exactly "GIF" or "gif" goes through the video request, and
        // every other image goes through the still-image request.
        aiStyleViewModel.uploadSuccess.observe(this@StyleOkActivity) {
            if (it) {
                val type = intent.getStringExtra("choiceType")
                val source = intent.getStringExtra("path")
                val index = intent.getIntExtra("choiceIndex", 0)
                val token = getToken()
                if (token != null && type != null) {
                    val value = subscribeViewModel.myOrder.value
                    val productId = value?.info?.goodsId
                    val productToken = value?.info?.token
                    if (type == "image") {
                        if (FileUtil.getFileExtension(source) == "GIF" || FileUtil.getFileExtension(source) == "gif") {
                            styleAdapter?.getStyleList()?.get(index)?.value?.apply {
                                aiStyleViewModel.aiStyleVideo(
                                    token, aiStyleViewModel.urlData.value?.responseFile!![0],
                                    this, productId, productToken
                                )
                            }
                        } else {
                            styleAdapter?.getStyleList()?.get(index)?.value?.apply {
                                aiStyleViewModel.aiStyle(
                                    token, aiStyleViewModel.urlData.value?.responseFile!![0],
                                    this, productId, productToken
                                )
                            }
                        }
                    } else {
                        styleAdapter?.getStyleList()?.get(index)?.value?.apply {
                            aiStyleViewModel.aiStyleVideo(
                                token, aiStyleViewModel.urlData.value?.responseFile!![0],
                                this, productId, productToken
                            )
                        }
                    }
                }
            }

        }
        // A result without a number is ignored. Otherwise the number becomes taskId, is passed to
        // sendConnect, and is stored on the style at the selectedIndex field, which later names
        // the cached video in onStyleSelected.
        aiStyleViewModel.styleResponse.observe(this@StyleOkActivity) { it ->
            it?.let { it1 ->
                it1.result?.apply {
                    if (number == null) {
                        return@observe
                    }
                    number?.apply {
                        aiStyleViewModel.sendConnect(this, this@StyleOkActivity)
                        this@StyleOkActivity.taskId = this
                        styleAdapter?.getStyleList()?.get(selectedIndex)?.number = this

                    }
                }

            }
        }
        // Success needs a non-empty info list whose first entry has a non-empty URL list; only the
        // first URL is used. Images are loaded and saved, videos are downloaded by setOutputUrl,
        // and the style is marked done. The loading animation is hidden 500 ms later.
        aiStyleViewModel.artResult.observe(this@StyleOkActivity) { it ->
            if (it != null) {
                val result = it.data
                val waitList = result?.info
                if (!waitList.isNullOrEmpty()) {
                    val output = waitList[0].url
                    if (!output.isNullOrEmpty()) {
                        val type = intent.getStringExtra("choiceType")
                        Analytics.logEvent(ObviNixAIArtAPP.getInstance(), "AllFunction_Create_Success", "1")
                        val title = intent.getStringExtra("templateKey")
                        title?.let { Analytics.logEvent(this, "Templates_Create_Success", it) }
                        styleAdapter?.apply {
                            styleAdapter?.getStyleList()?.get(styleAdapter?.getSelectedPosition()!!)?.downok = true
                            styleAdapter?.notifyItemChanged(styleAdapter?.getSelectedPosition()!!)
                        }

                        if (type == "image") {
                            waitList[0].url?.get(0)?.apply {
                                loadImage(this, true)
                                styleAdapter?.getStyleList()
                                    ?.get(this@StyleOkActivity.styleAdapter?.getSelectedPosition()!!)?.url = this
                            }
                        } else {
                            waitList[0].url?.get(0)?.apply {
                                setOutputUrl(this)
                            }
                        }
                        styleAdapter?.setHasDownloaded(false)
                        binding.loadingImg.postDelayed({
                            binding.loadingImg.visibility = View.GONE
                            binding.loadingImg.stopAnimation()
                        }, 500)
                        Analytics.logEvent(this@StyleOkActivity, "Cartoon_Result", "Cartoon_Sucess")
                        Analytics.logAfEvent(
                            this@StyleOkActivity,
                            "first_make",
                            "1"
                        )

                    }
                }
                // Checked separately from the URL branch: status 3 ends with a failure toast,
                // while 2 or 0 update the dialog with the first entry's wait and waitFront values,
                // or with the creating text when there is no info.
                val status = result?.status
                if (status == 3) {
                    ToastUtil.show(this, getString(R.string.create_fail))
                    Analytics.logEvent(this@StyleOkActivity, "Cartoon_Result", "Cartoon_Fail")
                    finish()
                }
                if (status == 2 || status == 0) {
                    val waitInfos = result?.info
                    if (!waitInfos.isNullOrEmpty()) {
                        val queueIndex = waitInfos[0].wait
                        val queueTotal = waitInfos[0].waitFront
                        if (queueIndex != null && queueTotal != null) {
                            loadingProDialog?.updateWaitText(
                                queueIndex.toInt(),
                                queueTotal.toInt()
                            )
                        }
                    } else {
                        loadingProDialog?.showCreatingText()
                    }
                }
            }
        }
        // Any style error ends the screen after resetting the in-progress state.
        aiStyleViewModel.styleError.observe(this@StyleOkActivity) {
            val title = intent.getStringExtra("templateKey")
            title?.let { Analytics.logEvent(this, "Templates_Create_Failure", it) }
            ToastUtil.show(this, getString(R.string.network_text))
            styleAdapter?.setHasDownloaded(false)
            binding.loadingImg.visibility = View.GONE
            binding.loadingImg.stopAnimation()
            finish()
        }
        // Failure handling is the same as for styleError, without the template analytics.
        aiStyleViewModel.picError.observe(this@StyleOkActivity) {
            ToastUtil.show(this, getString(R.string.network_text))
            styleAdapter?.setHasDownloaded(false)
            binding.loadingImg.visibility = View.GONE
            binding.loadingImg.stopAnimation()
            finish()
        }
        // Every value closes the screen; 0 also resets the loading indicator, 1 shows a different
        // message, and any other value only logs and finishes.
        aiStyleViewModel.createStatus.observe(this@StyleOkActivity) {
            when (it) {
                0 -> {
                    ToastUtil.show(this, getString(R.string.network_text))
                    styleAdapter?.setHasDownloaded(false)
                    binding.loadingImg.visibility = View.GONE
                    binding.loadingImg.stopAnimation()
                }
                1 -> {
                    ToastUtil.show(this, getString(R.string.wrong))
                    Analytics.logEvent(this@StyleOkActivity, "Success_rate", "Fail")
                }
            }
            val title = intent.getStringExtra("templateKey")
            title?.let { Analytics.logEvent(this, "Templates_Create_Failure", it) }
            finish()
        }
        // Finishes first, then signs out; SignOutListener resets the views once sign-out
        // completes.
        aiStyleViewModel.unauthorized.observe(this@StyleOkActivity) {
            finish()
            ToastUtil.show(this, getString(R.string.login_auth_lag))
            GoogleLogin.signOut(this@StyleOkActivity, SignOutListener(this@StyleOkActivity))
        }
        // Out of credit: opens the subscribe page, finishes, and reverts the style list to its
        // previous selection, clearing the chosen item's mark.
        aiStyleViewModel.insufficient.observe(this@StyleOkActivity) {
            binding.loadingImg.visibility = View.GONE
            binding.loadingImg.stopAnimation()
            styleAdapter?.setHasDownloaded(false)
            openSubscribePage()
            finish()
            styleAdapter?.apply {
                styleAdapter?.getSelectedPosition()?.let { it1 ->
                    styleAdapter?.getStyleList()?.get(it1)?.isdown = false
                    styleAdapter?.revertSelection()
                    styleAdapter?.notifyItemChanged(it1)
                }
            }
        }
        // Handled like insufficient, with an extra analytics event.
        aiStyleViewModel.limitExceeded.observe(this@StyleOkActivity) {
            binding.loadingImg.visibility = View.GONE
            binding.loadingImg.stopAnimation()
            styleAdapter?.setHasDownloaded(false)
            openSubscribePage()
            finish()
            styleAdapter?.apply {
                styleAdapter?.getSelectedPosition()?.let { it1 ->
                    styleAdapter?.getStyleList()?.get(it1)?.isdown = false
                    styleAdapter?.revertSelection()
                    styleAdapter?.notifyItemChanged(it1)
                }
            }
            Analytics.logEvent(this@StyleOkActivity, "ip_create100", "1")
        }
        // The loading indicator is dismissed for every state; only state 1 plays the downloaded
        // file and records a video history entry at outputPath under taskId.
        aiStyleViewModel.downloadState.observe(this@StyleOkActivity) {
            dismissLoading()
            if (it == 1) {
                outputPath?.let { it1 -> playVideo(it1) }
                historyViewModel?.addHistory(
                    NetWorkHistoryData(
                        0,
                        taskId,
                        outputPath, "", "",
                        0, 0, 0, "Video/Stylize",
                        "Video", 10,
                        System.currentTimeMillis(), null, null, null, null
                    )
                )
            }
        }
        // Start of the creation chain: each order-info emission uploads the source file again
        // unless a history item is open.
        subscribeViewModel.myOrder.observe(this) {
            if (!intent.getBooleanExtra("ishis", false)) {
                val type = intent.getStringExtra("choiceType")
                val source = intent.getStringExtra("path")
                val token = getToken()
                if (token != null && source != null) {
                    aiStyleViewModel.uploadPic(source, token)
                    if (type == "image") {
                        Analytics.logEvent(this, "cartoon_type", "Photos")
                    } else {
                        Analytics.logEvent(this, "cartoon_type", "Videos")
                    }
                }
            }
        }
    }

    /**
     * Stores the remote URL on the selected style so reselecting it later reuses the result, then
     * downloads it to the cache under taskId or "his_id". The downloadState observer picks up from
     * there.
     */
    private fun setOutputUrl(path: String) {
        sourcePath = path
        styleAdapter?.getStyleList()?.get(styleAdapter?.getSelectedPosition()!!)?.url = path
        outputPath = "${externalCacheDir?.path}/${
            if (taskId == "") intent.getStringExtra(
                "his_id"
            ) else taskId
        }${
            UrlUtil.getFileSuffix(
                sourcePath!!
            )
        }"
        aiStyleViewModel.downloadFile(sourcePath!!, outputPath!!, this@StyleOkActivity)
        showLoading("")
    }

    /**
     * Resets the loading views and the in-progress flag once sign-out completes; it holds the
     * activity directly.
     */
    class SignOutListener(private val activity: StyleOkActivity) : OnCompleteListener {
        override fun onComplete() {
            activity.binding.loadingImg.visibility = View.GONE
            activity.binding.loadingImg.stopAnimation()
            activity.styleAdapter?.setHasDownloaded(false)
        }
    }
}
