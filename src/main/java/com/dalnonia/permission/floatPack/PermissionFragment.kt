/*
 * Runs a permission request through FloatPermissionUtils from a headless fragment and reports the
 * outcome to a listener. The companion stores the listener and adds a fresh instance to the
 * activity. Once the activity is created, the fragment hands itself to
 * FloatPermissionUtils.requestPermission. On the matching activity result it re-checks, reports
 * once, clears the listener and removes itself.
 */
package com.dalnonia.permission.floatPack

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.dalnonia.permission.FloatPermissionUtils
import com.dalnonia.permission.floatPack.rom.OnPermissionResult

class PermissionFragment : Fragment() {


    companion object{

        /**
         * Static, so only one listener is held; a second request before the first result replaces
         * it.
         */
        private   var  onPermissionResult: OnPermissionResult?=null
        public   fun requestPermission(activity: Activity, onPermissionResult: OnPermissionResult){
            this.onPermissionResult = onPermissionResult
            val fragmentManager = activity.fragmentManager
            val permissionFragment = PermissionFragment()
            // Tagged with the activity's local class name; commitAllowingStateLoss lets the add go
            // through even after state was saved.
            fragmentManager.beginTransaction()
                .add(permissionFragment,activity.localClassName)
                .commitAllowingStateLoss()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        FloatPermissionUtils.requestPermission(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 199 is handled; the re-check runs 500 ms later on the main looper and
        // is dropped if the fragment no longer has an activity.
        if(requestCode == 199){
            Handler(Looper.getMainLooper()).postDelayed({
               val result = activity?.let {
                   FloatPermissionUtils.checkPermission(it)
               }?: return@postDelayed
                onPermissionResult?.permissionResult(result)
                // Cleared so the listener hears one result, then the fragment removes itself.
                onPermissionResult = null
                fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            },500)
        }
    }
    
}
