package com.obvinix.ai.art

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalnonia.permission.PermissionUtils
import com.obvinix.ai.art.adapters.GridItemDecoration
import com.obvinix.ai.art.adapters.VideoGridAdapter
import com.obvinix.ai.art.models.locationdata.LocalFile
import com.obvinix.ai.art.viewmodels.ChoiceViewModel
import unnamed.Analytics
import unnamed.DensityUtil
import unnamed.FileUtil
import unnamed.ToastUtil

/**
 * Media picker of the AI Cartoon flow. Extras in: `choiceType` Int (0 image template, 1 video
 * template, 2 the cartoon tab: photos and videos), `choiceIndex` (style), `templateKey`. The picked
 * file opens StyleOkActivity with `choiceType` "image"/"video", `path`, `choiceIndex`, `templateKey`.
 */
class ChoiceSrcActivity : AppCompatActivity(), VideoGridAdapter.OnItemClickListener {
    private val choiceViewModel by lazy { ViewModelProvider(this)[ChoiceViewModel::class.java] }
    private var adapter: VideoGridAdapter? = null
    private var showVideos = false
    private lateinit var photosTab: TextView
    private lateinit var videosTab: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.activity_choice_src)
        val choiceType = intent.getIntExtra("choiceType", 2)
        showVideos = choiceType == 1
        photosTab = findViewById(R.id.choice_photos)
        videosTab = findViewById(R.id.choice_videos)
        // A template asks for one kind of media only; the cartoon tab offers both.
        photosTab.visibility = if (choiceType == 1) View.GONE else View.VISIBLE
        videosTab.visibility = if (choiceType == 0) View.GONE else View.VISIBLE
        photosTab.setOnClickListener { selectTab(false) }
        videosTab.setOnClickListener { selectTab(true) }
        findViewById<View>(R.id.back_btn).setOnClickListener { finish() }

        val list = findViewById<RecyclerView>(R.id.src_recycler_view)
        list.layoutManager = GridLayoutManager(this, 4)
        list.setHasFixedSize(true)
        list.addItemDecoration(GridItemDecoration(DensityUtil.dp2px(2f)))
        adapter = VideoGridAdapter(this, null).also {
            it.setOnItemClickListener(this)
            list.adapter = it
        }
        choiceViewModel.localFiles.observe(this) { adapter?.setFiles(it) }
        intent.getStringExtra("templateKey")?.let { Analytics.logEvent(this, "Templates_Select", it) }
        PermissionUtils.requestMediaPermission(this)
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on every resume, so the grid fills once media access is granted.
        loadFiles()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
            ToastUtil.show(this, getString(R.string.saveask))
        }
        loadFiles()
    }

    private fun selectTab(videos: Boolean) {
        showVideos = videos
        photosTab.setTextColor(getColor(if (videos) R.color.text_white3 else R.color.text_white))
        videosTab.setTextColor(getColor(if (videos) R.color.text_white else R.color.text_white3))
        loadFiles()
    }

    private fun loadFiles() {
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (showVideos) Manifest.permission.READ_MEDIA_VIDEO else Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) return
        if (showVideos) choiceViewModel.loadLocalVideos(this) else choiceViewModel.loadLocalPhotos(this)
    }

    override fun onItemClick(pos: Int, localFile: LocalFile?) {
        // The picked file must still exist on disk.
        val path = FileUtil.existingPathOrNull(localFile?.videoPath)
        if (path == null) {
            ToastUtil.show(this, getString(R.string.error_desory))
            return
        }
        val intent = Intent(this, StyleOkActivity::class.java)
        intent.putExtra("choiceType", if (localFile?.isVideo == true) "video" else "image")
        intent.putExtra("path", path)
        intent.putExtra("choiceIndex", getIntent().getIntExtra("choiceIndex", 0))
        intent.putExtra("templateKey", getIntent().getStringExtra("templateKey"))
        intent.putExtra("ishis", false)
        startActivity(intent)
        finish()
    }
}
