/*
 * Shows a splash screen that fetches six template lists one after another through AppResViewModel,
 * caches each as JSON in SpHelper, then opens MainActivity. initData starts the chain with the
 * "effect90" request. Each observer in initListener then fires the next request in the order
 * effect33, effect89, effect53, effect88, effect35, so the requests run strictly in sequence.
 * Navigation runs on a 2000 ms main-thread timer that does not wait for that chain. It forwards a
 * network flag and index extras from the launching intent.
 */
package com.obvinix.ai.art

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.obvinix.ai.art.databinding.ActivityWelcomeBinding
import com.obvinix.ai.art.models.locationdata.ClassData
import com.obvinix.ai.art.models.locationdata.TemplateData
import com.obvinix.ai.art.viewmodels.AppResViewModel
import com.obvinix.architecture.page.BaseVMActivity
import unnamed.Analytics
import unnamed.SpHelper
import unnamed.ToastUtil

class WelcomeActivity : BaseVMActivity<ActivityWelcomeBinding>() {
    /**
     * Uses the main looper so the delayed navigation runs on the UI thread and onPause can cancel
     * it.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val appViewModel: AppResViewModel by lazy {
        getViewModel(AppResViewModel::class.java)
    }
    private var myTextSmartListData = mutableListOf<TemplateData>()
    private var myStyleListData = mutableListOf<TemplateData>()
    private var myArtistListData = mutableListOf<TemplateData>()
    private var myImageStykeListData = mutableListOf<TemplateData>()
    private var myTextTitleListData = mutableListOf<ClassData>()
    private var mytempleListData = mutableListOf<ClassData>()
    /**
     * Starts true and any errorResult sets it false. It is read only when navigation fires, so
     * errors that arrive after the 2000 ms delay are not forwarded.
     */
    private var ishaveNetWork=true

    // Each result requests the next template list and caches the received one.
    override fun initListener() {
        appViewModel.apply {
            effect90Result.observe(this@WelcomeActivity, Observer {
                // The next request is issued before the null check, so a null result still moves
                // the chain forward.
                appViewModel.getNowTempleList(null, false, 1, 10000, "effect33")
                it?.let {
                    // An empty category list caches nothing. Only the first category's detail is
                    // cached.
                    it.imageStyleListData?.category?.firstOrNull()?.detail?.let { list ->
                        myImageStykeListData = list as MutableList<TemplateData>
                        val imagestylelist = Gson().toJson(myImageStykeListData)
                        SpHelper.getInstance()?.putString("imagestylelist", imagestylelist)
                    }
                }
            })
            effect33Result.observe(this@WelcomeActivity, Observer {
                appViewModel.getNowTempleList(null, false, 1, 10000, "effect89")
                it?.let {
                    it.textSmartListData?.category?.firstOrNull()?.detail?.let { list ->
                        myTextSmartListData = list as MutableList<TemplateData>
                        val textlist = Gson().toJson(myTextSmartListData)
                        SpHelper.getInstance()?.putString("textlist", textlist)
                    }
                }
            })
            effect89Result.observe(this@WelcomeActivity, Observer {
                appViewModel.getNowTempleList(null, false, 1, 10000, "effect53")
                it?.let {
                    it.styleListData?.category?.firstOrNull()?.detail?.let { list ->
                        myStyleListData = list as MutableList<TemplateData>
                        val stylelist = Gson().toJson(myStyleListData)
                        SpHelper.getInstance()?.putString("stylelist", stylelist)
                    }
                }
            })
            effect53Result.observe(this@WelcomeActivity, Observer {
                // Unlike the detail-based lists, this handler and the effect88 handler cache the
                // whole category list of ClassData.
                appViewModel.getNowTempleList(null, false, 1, 10000, "effect88")
                it?.let {
                    it.textTitleListData?.category?.let { list ->
                        myTextTitleListData = list as MutableList<ClassData>
                        val texttitlelist = Gson().toJson(myTextTitleListData)
                        SpHelper.getInstance()?.putString("texttitlelist", texttitlelist)
                    }
                }
            })
            effect88Result.observe(this@WelcomeActivity, Observer {
                appViewModel.getNowTempleList(null, false, 1, 10000, "effect35")
                it?.let {
                    it.templateListData?.category?.let { list ->
                        mytempleListData = list as MutableList<ClassData>
                        val templatelist = Gson().toJson(mytempleListData)
                        SpHelper.getInstance()?.putString("templatelist", templatelist)
                    }
                }
            })
            // This is the last link in the chain: no further request follows.
            effect35Result.observe(this@WelcomeActivity, Observer {
                it?.let {
                    it.artistListData?.category?.firstOrNull()?.detail?.let { list ->
                        myArtistListData = list as MutableList<TemplateData>
                        val artistlist = Gson().toJson(myArtistListData)
                        SpHelper.getInstance()?.putString("artistlist", artistlist)
                    }
                }
            })

            // Any reported error shows a toast and marks the session as having no network for
            // MainActivity.
            errorResult.observe(this@WelcomeActivity, Observer {
                ToastUtil.show(this@WelcomeActivity,getString(R.string.network_text))
                ishaveNetWork=false
            })
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Starts the six-step fetch chain; the order comes from the observers in initListener.
        appViewModel.getNowTempleList(null, false, 1, 10000, "effect90")
        Analytics.init(this@WelcomeActivity)
    }

    private fun scheduleNavigation() {
        handler.postDelayed(::navigateToMain, 2000)
    }

    override fun onResume() {
        super.onResume()
        // When this activity is not the task root, it closes at once instead of navigating.
        if (!this.isTaskRoot) {
            finish()
            return
        }
        // Each resume restarts the full 2000 ms wait.
        scheduleNavigation()
    }

    override fun onPause() {
        super.onPause()
        // The pending navigation is dropped on leaving; onResume schedules it again.
        handler.removeCallbacksAndMessages(null)
    }

    private fun navigateToMain() {
        val intent = Intent(this, MainActivity::class.java)
        val bundleExtra = this@WelcomeActivity.intent.extras
        // Extras arrive as strings and are converted to Int. A missing extra gives null, which is
        // passed on as a null extra. For example, "jumpindex" = "3" is forwarded as 3.
        val jumpIndex = bundleExtra?.getString("jumpindex")?.toInt()
        val classIndex = bundleExtra?.getString("classindex")?.toInt()
        val templeIndex = bundleExtra?.getString("templateindex")?.toInt()
        intent.putExtra("havenetwork", ishaveNetWork)
        intent.putExtra("jumpindex", jumpIndex)
        intent.putExtra("classindex", classIndex)
        // The value is read under the key "templateindex" but written under "templeindex".
        intent.putExtra("templeindex", templeIndex)
        startActivity(intent)
    }
}
