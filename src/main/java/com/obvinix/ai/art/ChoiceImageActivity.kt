/*
 * Lets the user pick a local photo from a four-column grid, or take a new one with the camera,
 * then sends it to ImageEditActivity and passes the editor's result back to this activity's
 * caller. The ViewModel's localFiles LiveData fills the grid, and initListener puts a placeholder
 * cell with videoPath "add" in front, so position 0 is always the camera entry. On the camera
 * path, launchCamera stores imagePath before cameraLauncher starts the camera, and on success that
 * path goes to the editor. editLauncher serves both the camera and the gallery paths.
 */
package com.obvinix.ai.art

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.obvinix.ai.art.adapters.DividerGridItemDecoration
import com.obvinix.ai.art.adapters.VideoGridAdapter
import com.obvinix.ai.art.databinding.ActivityChoiceImageBinding
import com.obvinix.ai.art.models.locationdata.LocalFile
import com.obvinix.ai.art.viewmodels.ChoiceViewModel
import com.obvinix.architecture.page.BaseVMActivity
import com.dalnonia.permission.PermissionUtils
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import unnamed.Analytics
import unnamed.FileUtil
import unnamed.ToastUtil

class ChoiceImageActivity : BaseVMActivity<ActivityChoiceImageBinding>(),
    VideoGridAdapter.OnItemClickListener {
    var adapter: VideoGridAdapter? = null


    val choiceViewModel by lazy {
        getViewModel(ChoiceViewModel::class.java)
    }

    var outputUri: Uri? = null
    var imagePath: String? = null

    /**
     * Continues only on RESULT_OK, so a cancelled capture leaves the user on the grid. It reads
     * imagePath, which launchCamera set before starting the camera. The editor launch is posted
     * with a 100 ms delay on the choiceImage view rather than started directly.
     */
    private val cameraLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            binding.choiceImage.postDelayed({
                val intent = Intent(this, ImageEditActivity::class.java)
                intent.putExtra("imgpath", imagePath)
                // Strength falls back to 70 when the caller passed none; size is forwarded as is
                // and may be null.
                intent.putExtra("strength", getIntent().getIntExtra("strength", 70))
                intent.putExtra("size", getIntent().getIntArrayExtra("size"))
                editLauncher.launch(intent)
            }, 100)
        }
    }

    /**
     * On RESULT_OK, copies the editor's four extras into this activity's result and finishes, so
     * the caller receives them unchanged. Any other result code keeps this screen open.
     */
    private val editLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {

            val resultIntent = Intent().apply {
                putExtra("outputpath", result.data?.getStringExtra("outputpath"))
                putExtra("pro", result.data?.getIntExtra("pro", 10))
                putExtra("bmppath", result.data?.getStringExtra("bmppath"))
                putExtra("templateKey", result.data?.getStringExtra("templateKey"))
            }

            setResult(RESULT_OK, resultIntent)
            finish()
        }
    }

    /**
     * Logs Templates_Select only when the caller supplied a templateKey. Photos are not loaded
     * here; onResume loads them once read permission is held.
     */
    override fun initData(savedInstanceState: Bundle?) {
        intent.getStringExtra("templateKey")?.also {
            Analytics.logEvent(this, "Templates_Select", it)
        }

        binding.imageRecyclerView.layoutManager = GridLayoutManager(this, 4)
        binding.imageRecyclerView.setHasFixedSize(true)
        binding.imageRecyclerView.addItemDecoration(DividerGridItemDecoration(this))

        // Tapping choiceImage reloads the photo list and changes its text colour.
        binding.choiceImage.setOnClickListener {
            choiceViewModel.loadLocalPhotos(this)
            binding.choiceImage.setTextColor(getColor(R.color.text_white))
        }

        binding.backBtn.setOnClickListener { finish() }
        PermissionUtils.requestMediaPermission(this)
    }


    /**
     * The prefix is the current time in yyyyMMdd_HHmmss form plus an underscore, and
     * createTempFile adds its own unique part before ".jpg". The file goes into the public
     * Pictures folder if it exists, otherwise into DCIM.
     */
    @SuppressLint("SimpleDateFormat")
    fun createImageFile(): File? {
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "${timeStamp}_"
        return try {
            File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                if (File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath).exists()) {
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                } else {
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                }        /* directory */
            )
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Position 0 is the camera placeholder added in initListener; every other position is a real
     * photo.
     */
    override fun onItemClick(position: Int,file: LocalFile?) {
        if(position == 0){
            // When this returns false, the camera is not started here; onRequestPermissionsResult
            // starts it if the user grants CAMERA.
            if(!PermissionUtils.requestCameraPermission(this)){
                return
            }
            launchCamera()
            return
        }

        // Stops with a toast when the photo's path is null or no longer resolves to an existing
        // file.
        if(FileUtil.existingPathOrNull(file?.videoPath) ==null){
            ToastUtil.show(this,getString(R.string.error_desory))
            return
        }

        if(intent.getBooleanExtra("Img2ImgCrop",false)){
            Analytics.logEvent(this, "Img2Img_Crop", "1")
        }

        // This local intent shadows the activity's intent, which is why the caller's extras below
        // are read through getIntent().
        val intent = Intent(this, ImageEditActivity::class.java)
        intent.putExtra("imgpath", file?.videoPath)
        intent.putExtra("strength", getIntent().getIntExtra("strength", 70))
        intent.putExtra("size", getIntent().getIntArrayExtra("size"))
        // The template key is logged twice and forwarded to the editor only when the caller
        // supplied one.
        getIntent().getStringExtra("templateKey")?.also {
            Analytics.logEvent(this, "Templates_Selected", "Photos")
            Analytics.logEvent(this, "Templates_Selected", it)
            intent.putExtra("templateKey", it)
        }
        editLauncher.launch(intent)
    }


    /**
     * Sends the camera a FileProvider content URI in EXTRA_OUTPUT, so the capture is written to
     * the file created here, whose absolute path is kept in imagePath. If no file could be
     * created, the camera is not launched, and any exception is caught with no message to the
     * user.
     */
    fun launchCamera() {
        Analytics.logEvent(this, "Camera", "1")
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        try {
            createImageFile()?.also {
                outputUri = FileProvider.getUriForFile(
                    this,
                    "com.obvinix.ai.art.fileprovider",
                    it
                )
                imagePath = it.absolutePath
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri)
                cameraLauncher.launch(intent)
            }
        }catch (e:Exception){
        }

    }

    /**
     * Checks each requested permission in turn. On API 33 and later it looks at READ_MEDIA_IMAGES
     * and READ_MEDIA_VIDEO, and below that at READ_EXTERNAL_STORAGE; a denial shows the same
     * toast. A granted CAMERA permission starts the capture right away, and a denied one shows a
     * separate tip.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        for (i in permissions.indices) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (permissions[i] == Manifest.permission.READ_MEDIA_IMAGES && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    ToastUtil.show(this,  getString(R.string.saveask))
                }else if(permissions[i] == Manifest.permission.READ_MEDIA_VIDEO && grantResults[i] == PackageManager.PERMISSION_DENIED){
                    ToastUtil.show(this,  getString(R.string.saveask))
                }else if(permissions[i] == Manifest.permission.CAMERA) {
                    if(grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                       launchCamera()
                    }else{
                        ToastUtil.show(this,  getString(R.string.camera_denied_tips))
                    }
                }
            } else {
                if (permissions[i] == Manifest.permission.READ_EXTERNAL_STORAGE && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    ToastUtil.show(this,  getString(R.string.saveask))
                }else if(permissions[i] == Manifest.permission.CAMERA) {
                    if(grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                       launchCamera()
                    }else{
                        ToastUtil.show(this,  getString(R.string.camera_denied_tips))
                    }
                }
            }
        }
    }

    /**
     * Reloads photos on every resume while read access is held, so the grid fills after the
     * permission dialog closes or the user returns from the editor.
     */
    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                choiceViewModel.loadLocalPhotos(this)
            }
        } else {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                choiceViewModel.loadLocalPhotos(this)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initListener() {
        // On the first emission the adapter is created, and the placeholder is inserted into the
        // emitted list itself. On later emissions a new list is built with the placeholder first,
        // and the emitted list is left as it is. For example, three photos give four cells, and
        // positions 1 to 3 map to the photos.
        choiceViewModel.localFiles.observe(this) {
            if (adapter == null) {
                // the first grid cell is the camera entry
                LocalFile().apply {
                    videoPath = "add"
                    it.add(0, this)
                    adapter =
                        VideoGridAdapter(this@ChoiceImageActivity, it)
                    binding.imageRecyclerView.adapter = adapter
                    adapter?.setOnItemClickListener(this@ChoiceImageActivity)
                }
                adapter?.notifyDataSetChanged()
            } else {
                LocalFile().apply {
                    videoPath = "add"
                    var temp = ArrayList<LocalFile>()
                    temp.clear()
                    temp.add(this)
                    temp.addAll(it)
                    adapter?.setFiles(temp)
                }


            }
        }

    }
}
