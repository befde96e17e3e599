/*
 * Checks and requests Android permissions for storage, all-files access, notifications, location,
 * media and camera, and keeps URI grants the app has persisted. init registers four result
 * launchers on an activity. The callback-style request methods store the caller's block in a
 * shared field. Each then either answers at once when access is already granted, or launches a
 * system request or settings page whose launcher callback later re-checks and invokes that stored
 * block. The Boolean-returning request methods instead call the platform requestPermissions with
 * PERMISSION_CODE and leave the outcome to the activity.
 */
package com.dalnonia.permission

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat

object PermissionUtils {
    /**
     * Request code for every platform requestPermissions call here, so storage, media and camera
     * answers all arrive under the same code and must be told apart by their permissions array.
     */
    const val PERMISSION_CODE = 565

    /**
     * Latest checkPermission callback: the first Boolean means granted, and the second is false
     * only when a denial came with no rationale to show; each call replaces the previous block.
     */
    private var storageBlock:((Boolean,Boolean)-> Unit)? = null
    /**
     * One slot shared by notification and location requests, so whichever request was started last
     * receives the next result from either launcher.
     */
    private var notificationOrLocationBlock:((Boolean)-> Unit)? = null

    /**
     * Null until init registers them; checkPermission dereferences the storage launchers with !!
     * and so throws if init was skipped, while the notification and location requests just skip
     * launching.
     */
    private var allFilesLauncher:ActivityResultLauncher<Intent>?=null
    private var storageLauncher:ActivityResultLauncher<Array<String>>?=null
    private var notificationLauncher:ActivityResultLauncher<Intent>?=null
    private var locationLauncher:ActivityResultLauncher<String>?=null
    /**
     * On API 30+ only all-files access counts: if granted it answers (true,true) at once,
     * otherwise it opens the app's all-files settings page and allFilesLauncher reports on return.
     * Below that it checks both legacy storage permissions and, if any is missing, requests them
     * through storageLauncher.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun checkPermission(activity: AppCompatActivity, block:(Boolean,Boolean)-> Unit){
        storageBlock = block
        storageBlock?.let {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
                if(Environment.isExternalStorageManager()){
                    block.invoke(true,true)
                }else{
                    try {
                        val uri = Uri.parse("package:${activity.packageName}")
                        val intent =
                            Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri)
                        // The answer comes back in the allFilesLauncher callback from init, which
                        // re-reads isExternalStorageManager.
                        allFilesLauncher!!.launch(intent)
                    }catch ( e:ActivityNotFoundException){
                        e.printStackTrace()
                        // No page to grant it on, so it stays denied.
                        block.invoke(false,true)
                    }
                }
                // Stops here so API 30+ never reaches the runtime storage permissions.
                return
            }
            val permissions = arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            val noPermissions = ArrayList<String>()
            permissions.forEach { permission ->
            if(!hasPermission(activity,permission)){
                noPermissions.add(permission)
                }
            }
            //判断是否拥有权限
            if (noPermissions.isEmpty()){
                block.invoke(true,true)
            }else{
                // The full pair is requested, and storageLauncher's callback works out the result
                // from the user's answers.
                storageLauncher!!.launch(permissions)
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun hasPermission(context: Context, permission: String): Boolean {
        // Context.checkSelfPermission exists from API 23, which is why the annotation is there.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    }

    //打开控制面板 授予权限页面
    fun startNotificationPermission(activity: AppCompatActivity,block: (Boolean)-> Unit){
        notificationOrLocationBlock = block
        // Already enabled: answers true at once and opens no settings page.
        if(canShowNotification(activity)){
            block.invoke(true)
            return
        }
        //开启相关权限
        try {
            val intent = Intent()
            // API 26+ uses the public settings action and package extra; older versions use the
            // raw action string with app_package and app_uid extras.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("app_package", activity.packageName)
                intent.putExtra("app_uid", activity.applicationInfo.uid)
            }

            //判读是否拥有权限
            if(!canShowNotification(activity)){
                //跳转权限界面
                notificationLauncher?.launch(intent)
            }
        } catch (e: Exception) {
            // Any exception while building or launching the first intent falls back to the app's
            // details page.
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", activity.packageName, null)
            if(!canShowNotification(activity)){
                //跳转权限界面
                notificationLauncher?.launch(intent)
                }
        }
    }

    fun canShowNotification(context: Context?):Boolean{
        // A null context throws at the !!.
        return NotificationManagerCompat.from(context!!).areNotificationsEnabled()
    }

    //location
    @RequiresApi(Build.VERSION_CODES.M)
    fun requestLocationPermission(activity: AppCompatActivity,block: (Boolean)-> Unit){
        // Overwrites any pending notification callback, since both use the same slot.
        notificationOrLocationBlock = block
        val hasPermission = activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
        if(hasPermission == PackageManager.PERMISSION_GRANTED){
            block.invoke(true)
            return
        }
        // Only fine location is requested; locationLauncher passes its grant Boolean straight to
        // the block, and without init nothing is launched and the block is not called.
        locationLauncher?.launch(Manifest.permission.ACCESS_FINE_LOCATION)

    }

    /**
     * Must run before the activity reaches STARTED, as registerForActivityResult requires; calling
     * it again replaces all four launchers with ones bound to the new activity.
     */
    fun init(activity: AppCompatActivity){
        allFilesLauncher=
            activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
                // Below API 30 this callback invokes nothing.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                    //return true if true,false if false
                    if(Environment.isExternalStorageManager()){
                        storageBlock?.invoke(true,true)
                    }else{
                        storageBlock?.invoke(false,true)
                    }
                }

            }
        storageLauncher =
            activity.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()){result ->
                var grantedCount = 0
                result.entries.forEach {
                    //如果用户同意权限，增加数量
                    if(it.value){
                       grantedCount ++
                    }else{
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                            // Only the READ_EXTERNAL_STORAGE rationale is consulted, whichever
                            // permission was denied; false here, as after a permanent denial,
                            // reports (false,false) and ends the callback early.
                            val shouldCheck = activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                            if(!shouldCheck){
                                storageBlock?.invoke(false,false)
                                return@registerForActivityResult
                            }
                        }
                    }
                }
                //说明用户授予全部权限，否则拒绝授予权限
                if(grantedCount == result.entries.size){
                   storageBlock?.invoke(true,true)
                }else{
                    storageBlock?.invoke(false,true)
                }
            }
        notificationLauncher =
            activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
                // The result code is ignored, and the notification state is re-read after the user
                // leaves settings.
                if (canShowNotification(activity)){
                    notificationOrLocationBlock?.invoke(true)
                }else{
                    notificationOrLocationBlock?.invoke(false)
                }
            }

        locationLauncher =
            activity.registerForActivityResult(ActivityResultContracts.RequestPermission()){
                notificationOrLocationBlock?.invoke(it)
            }
    }


    /**
     * Reads what saveSafUriPermissionForAndroidR stored in the same preferences file under the
     * same key.
     */
    fun getSafUriPermissionForAndroidR(context:Context,key:String):String?{
        // A missing key returns "" rather than null.
        return context.getSharedPreferences("DirPermission", Context.MODE_PRIVATE).getString(key, "")
    }

    fun saveSafUriPermissionForAndroidR(activity:Activity?, uri: Uri?, key: String){
        // A null uri stores nothing.
        if (uri == null) return
        //存入数据
        if (activity != null) {
            val contentResolver = activity.contentResolver
            // Only the write grant is persisted, and only with a non-null activity; with a null
            // activity no preferences are written either.
            contentResolver?.takePersistableUriPermission(uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
        val sharedPreferences = activity?.getSharedPreferences("DirPermission", Context.MODE_PRIVATE)
        //get share parameter
        val editor = sharedPreferences?.edit()
        //put url in parameters
        editor?.putString(key,uri.toString())
        // apply updates the in-memory preferences at once and writes to disk asynchronously.
        editor?.apply()
    }


    fun hasStoragePermission(context: Context): Boolean {
        // Follows checkPermission's rule: all-files access on API 30+, both legacy permissions on
        // 23–29, and true below 23, where permissions are granted at install.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                    hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else {
            true
        }
    }

    /** @return true if permissions granted.*/
    fun requestStoragePermission(activity: Activity?): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true
        }
        val permissions = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val noPermissionList = ArrayList<String>()
        permissions.forEach { permission ->
            if (activity?.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED){
                noPermissionList.add(permission)
            }
        }
        if (noPermissionList.isNullOrEmpty()){
            return true
        }else{
            // Only the missing permissions are requested; the answer arrives in
            // onRequestPermissionsResult under PERMISSION_CODE.
            activity?.requestPermissions(noPermissionList.toArray(arrayOfNulls<String>(noPermissionList.size)), PERMISSION_CODE)
            return false
        }
    }

    /**
     * Asks for read access to the media (images and video from API 33, storage below). @return true
     * if already granted; else the outcome arrives in onRequestPermissionsResult under PERMISSION_CODE.
     */
    fun requestMediaPermission(activity: Activity?): Boolean {
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        return requestMissing(activity, permissions)
    }

    /** Same for CAMERA. @return true if granted. */
    fun requestCameraPermission(activity: Activity?): Boolean =
        requestMissing(activity, arrayOf(Manifest.permission.CAMERA))

    private fun requestMissing(activity: Activity?, permissions: Array<String>): Boolean {
        // A null activity behaves as in requestStoragePermission: every permission counts as
        // missing and false is returned without a request.
        val missing = permissions.filter { activity?.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) return true
        activity?.requestPermissions(missing.toTypedArray(), PERMISSION_CODE)
        return false
    }


}
