/*
 * Hosts the app's three-page home screen: a tab strip drives a ViewPager2 with swiping turned off,
 * tab changes swap icons and log analytics, and launch extras pick the starting tab or open a
 * follow-up screen. On creation it starts a chain of template-list requests. In this chain each
 * LiveData result observed in initListener asks AppResViewModel for the next list and caches the
 * current one as JSON in SpHelper, and effect35's result reveals the main layout. Flags kept in
 * SpHelper gate one-time work: device analytics, the feature guide, the rate prompt, the daily
 * subscription page and the remote-config price fetch. Rate and survey dialog buttons report back
 * through the two listener interfaces.
 */
package com.obvinix.ai.art

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
import com.google.android.gms.tasks.Task
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import com.google.android.material.tabs.TabLayout.Tab
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.google.gson.Gson
import com.obvinix.ai.art.adapters.MyFragmentPagerAdapter
import com.obvinix.ai.art.databinding.ActivityMainBinding
import com.obvinix.ai.art.dialogs.NewFunctionDialog
import com.obvinix.ai.art.dialogs.RateDialog
import com.obvinix.ai.art.dialogs.SurveyDialog
import com.obvinix.ai.art.dialogs.UpdateDialog
import com.obvinix.ai.art.fargments.ChoiceFragment
import com.obvinix.ai.art.models.locationdata.MainData
import com.obvinix.ai.art.models.netwokparm.AiTemplateData
import com.obvinix.ai.art.viewmodels.AppResViewModel
import com.obvinix.ai.art.viewmodels.SubscribeViewModel
import com.obvinix.architecture.page.BaseVMActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.Analytics
import unnamed.AppKeys
import unnamed.AppUtils
import unnamed.DeviceInfoUtil
import unnamed.ApiError
import unnamed.ListUtil
import unnamed.LogRecorder
import unnamed.ReviewHelper
import unnamed.SpHelper
import unnamed.ToastUtil

/**
 * Implements both dialog listener interfaces so the rate and survey dialogs, given this instance
 * through setMyBtnClickListener, can call back into it.
 */
class MainActivity : BaseVMActivity<ActivityMainBinding>(), RateDialog.RateListener, SurveyDialog.SurveyListener {

    /**
     * Created on first use; this view model receives the template-chain requests and carries
     * permission, outside-touch and tab-switch signals between this activity and its pages.
     */
    private val appViewModel: AppResViewModel by lazy {
        getViewModel(AppResViewModel::class.java)
    }
    /**
     * Supplies purchase and order state; onResume triggers its refresh, and the payState observer
     * registered in initData reacts to the result.
     */
    private val subViewModel: SubscribeViewModel by lazy {
        getViewModel(SubscribeViewModel::class.java)
    }
    /**
     * Each dialog is held in a field and reused, so showing it again uses the same fragment
     * instance instead of building a new one.
     */
    private var newFunctionDialog: NewFunctionDialog? = null
    private var rateDialog: RateDialog? = null
    private var surveyDialog: SurveyDialog? = null

    // 记录当前位置
    private var mNowPostion = 0




    /**
     * Order matters here: initListeners runs before the pager and tabs exist, which also issues
     * the remote-config request early. The tab listener is added before the jumpindex branch
     * selects a tab, so those selections reach it.
     */
    override fun initData(savedInstanceState: Bundle?) {

        // The default true makes a fresh install enter this block once; the flag is cleared at
        // once, so later launches skip the device events.
        if (SpHelper.getInstance()?.getBoolean("first_event", true) == true) {
            //network
            val type: Int = AppUtils.getNetworkType(this)
            var networkName: String? = null
            // Maps the code from AppUtils.getNetworkType to a label; any code outside 0..5 is
            // reported as "4G".
            networkName = when (type) {
                0 -> "NONE"
                1 -> "WIFI"
                2 -> "2G"
                3 -> "3G"
                4 -> "4G"
                5 -> "5G"
                else -> "4G"
            }
            SpHelper.getInstance()?.putBoolean("first_event", false)
            Analytics.logEvent(
                this,
                "Appinfo_System_Version",
                "Android" + Build.VERSION.RELEASE
            )
            Analytics.logEvent(this, "Appinfo_Device_Name", Build.MODEL)
            Analytics.logEvent(this, "Appinfo_Internet", networkName)
            Analytics.logEvent(this, "Appinfo_CPU", Build.HARDWARE)
            Analytics.logEvent(this, "Appinfo_RAM", DeviceInfoUtil.getRamInfo(this))
            // The storage event is skipped when no storage info is returned.
            val storageInfo = DeviceInfoUtil.getStorageInfo(this)
            if (storageInfo != null) {
                Analytics.logEvent(this, "Appinfo_Storage", storageInfo)
            }
        }

        // Defaults to true, so a launch without this extra shows the main layout rather than the
        // offline page.
        val haveNetwork:Boolean = intent.getBooleanExtra("havenetwork", true)
        upDateNetWorkUi(haveNetwork)

        initListeners()

        // Three pages; configureTabView and the tab listeners handle only positions 0, 1 and 2, so
        // this count must match them.
        val adapter = MyFragmentPagerAdapter(this, 3)

        binding.viewpager.adapter = adapter
        // With swiping off, pages change only through tab selection, which TabLayoutMediator
        // forwards to the pager.
        binding.viewpager.isUserInputEnabled = false
        TabLayoutMediator(
            binding.mainTablayout, binding.viewpager
        ) { tab: TabLayout.Tab, position: Int -> configureTabView(tab, position) }.attach()

        // Logs the creation mode of the page-1 fragment each time page 1 is entered from another
        // page.
        binding.viewpager.registerOnPageChangeCallback(object : OnPageChangeCallback() {
            // Starts at -1, so landing on page 1 for the first time counts as an entry.
            var lastPosition: Int = -1
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (lastPosition!=1&&position == 1) {
                    //create
                    val cfragment =
                        supportFragmentManager.findFragmentByTag("f" + adapter.getItemId(position))
                    // FragmentStateAdapter tags its fragments "f" plus the item id. If the lookup
                    // returns null or another type, the cast throws and the empty catch drops the
                    // event without logging. A tabIndex other than 0 or 1 logs nothing.
                    try {
                        cfragment as ChoiceFragment
                        if(cfragment.tabIndex == 0){
                            Analytics.logEvent(this@MainActivity, "Img2Img_Open", "1")
                        }else  if(cfragment.tabIndex  == 1){
                            Analytics.logEvent(this@MainActivity, "Text2Img_Open", "1")
                        }
                    }catch (e:Exception){}
                }
                // Updated for every page, so leaving page 1 and coming back logs again.
                lastPosition=position


            }
        })

        // This listener is added after TabLayoutMediator.attach has already selected the first
        // tab, so that initial selection never reaches onTabSelected.
        binding.mainTablayout.addOnTabSelectedListener(object : OnTabSelectedListener {
            // Swaps the icon to its selected image and shows the top bar on pages 0 and 1 but
            // hides it on page 2. It then logs the tab both to Analytics and, on the IO
            // dispatcher, to LogRecorder.
            override fun onTabSelected(tab: Tab?) {
                val customView =
                    if (tab != null && tab.customView != null) tab.customView!!.findViewById<ImageView>(
                        R.id.tab_icon
                    ) else null
                val position = tab?.position
                if (position != null) {
                    when (position) {
                        0 -> {
                            if (customView != null) {
                                customView.setBackgroundResource(R.mipmap.main_tab_temple_select)
                            }
                            binding.mainTopLayout.visibility = View.VISIBLE
                            Analytics.logEvent(this@MainActivity, "index_tab", "Discover")

                            Analytics.logEvent(this@MainActivity, "Templates_Open", "1")
                            lifecycleScope.launch(Dispatchers.IO) {
                                LogRecorder.record("Discover")
                            }
                        }

                        1 -> {
                            if (customView != null) {
                                customView.setBackgroundResource(R.mipmap.main_tab_creat_select)
                            }
                            binding.mainTopLayout.visibility = View.VISIBLE
                            Analytics.logEvent(this@MainActivity, "index_tab", "Generate")

                            lifecycleScope.launch(Dispatchers.IO) {
                                LogRecorder.record("Generate")
                            }
                        }

                        2 -> {
                            if (customView != null) {
                                customView.setBackgroundResource(R.mipmap.main_tab_user_iocn_select)
                            }
                            binding.mainTopLayout.visibility = View.GONE
                            Analytics.logEvent(this@MainActivity, "index_tab", "Profile")
                            lifecycleScope.launch(Dispatchers.IO) {
                                LogRecorder.record("Profile")
                            }
                        }
                    }
                }
            }

            // Restores the unselected image for the tab being left; with onTabSelected this keeps
            // the icons in step with the selection.
            override fun onTabUnselected(tab: Tab?) {
                val position = tab?.position
                val customView =
                    if (tab != null && tab.customView != null) tab.customView!!.findViewById<ImageView>(
                        R.id.tab_icon
                    ) else null
                if (position != null) {
                    when (position) {
                        0 -> {
                            customView?.setBackgroundResource(R.mipmap.main_tab_temple_unselect)
                        }
                        1 -> {
                            customView?.setBackgroundResource(R.mipmap.main_tab_creat_unselect)
                        }
                        2 -> {
                            customView?.setBackgroundResource(R.mipmap.main_tab_user_iocn_unselect)
                        }
                    }
                }
            }

            // Left empty, so selecting the tab that is already current changes neither icon nor
            // top bar. For this reason the jumpindex branches for tab 0 set the icon by hand.
            override fun onTabReselected(tab: Tab?) {
            }
        })

        // While the new-function key reads false, each launch shows the guide. The daily
        // subscription check runs only on launches where the guide is not shown.
        if (SpHelper.getInstance()?.getBoolean(AppKeys.getNewFunctionKey(), false) == false) {
            showNewFunctionDialog()
            Analytics.logEvent(this@MainActivity, "guide", "1")
            lifecycleScope.launch(Dispatchers.IO) {
                LogRecorder.record("guide")
            }
        } else if (isFirstOpenToday()) {
            // The pay state arrives after onResume's fetch; the first known state of the day
            // stores the timestamp and opens the subscription page for a non-VIP user.
            subViewModel.payState.observe(this) { state ->
                if (state != null && isFirstOpenToday()) {
                    // The date is checked again inside the observer because payState can emit
                    // several times. A state at 09:00 stores that time, and a second emission at
                    // 09:05 finds it inside today's range and does nothing.
                    SpHelper.getInstance()
                        ?.putLong("ToDay_ISFRST_OPEN_TIME", System.currentTimeMillis())
                    // VIP users also get the timestamp stored, so they are not checked again until
                    // the next day.
                    if (!state.isVip) {
                        openSubscribePage()
                    }
                }
            }
        }

        // The token is fetched asynchronously; onFcmTokenReceived runs when the task completes,
        // whether it succeeded or not.
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task: Task<String> ->
                this.onFcmTokenReceived(
                    task
                )
            }

        // Codes 1 to 5 select the generate tab, and 4 also opens the subscription screen. Code 6
        // opens a template preview on tab 0. Code 7, the default 0 and any other value stay on tab
        // 0.
        val jumpindex = intent.getIntExtra("jumpindex", 0)
        when (jumpindex) {
            1 -> {
                binding.mainTablayout.selectTab(binding.mainTablayout.getTabAt(1))
            }

            2 -> {
                binding.mainTablayout.selectTab(binding.mainTablayout.getTabAt(1))

            }

            3 -> {
                binding.mainTablayout.selectTab(binding.mainTablayout.getTabAt(1))

            }

            4 -> {
                binding.mainTablayout.selectTab(binding.mainTablayout.getTabAt(1))
                val subscribeIntent = Intent(this, SubscribeActivity::class.java)
                subscribeIntent.putExtra("typename", "Pro")
                // Same screen and "Pro" extra as openSubscribePage; it starts on top of this
                // activity right after tab 1 is selected.
                startActivity(subscribeIntent)
            }

            5 -> {
                binding.mainTablayout.selectTab(binding.mainTablayout.getTabAt(1))
            }

            6 -> {
                // After attach, tab 0 is normally already selected, so this call is a reselect
                // that reaches only the empty onTabReselected; the selected icon is therefore set
                // by hand below.
                binding.mainTablayout.selectTab(binding.mainTablayout.getTabAt(0))
                val tabAt = binding.mainTablayout.getTabAt(0)
                if (tabAt != null) {
                    val customView: ImageView? =
                        tabAt.customView?.findViewById(R.id.tab_icon)
                    customView?.setBackgroundResource(R.mipmap.main_tab_temple_select)
                }
                // The extra "templeindex" is forwarded under the key "postion" to PreViewActivity.
                val classIndex = intent.getIntExtra("classindex", 0)
                val templateIndex = intent.getIntExtra("templeindex", 0)
                val previewIntent = Intent(this, PreViewActivity::class.java)
                previewIntent.putExtra("classindex", classIndex)
                previewIntent.putExtra("postion", templateIndex)
                startActivity(previewIntent)
            }

            7 -> {
                binding.mainTablayout.selectTab(binding.mainTablayout.getTabAt(0))
                val tabAt = binding.mainTablayout.getTabAt(0)
                if (tabAt != null) {
                    val customView: ImageView? =
                        tabAt.customView?.findViewById(R.id.tab_icon)
                    customView?.setBackgroundResource(R.mipmap.main_tab_temple_select)
                }
            }

            else -> {
                binding.mainTablayout.selectTab(binding.mainTablayout.getTabAt(0))
                val tabAt = binding.mainTablayout.getTabAt(0)
                if (tabAt != null) {
                    val customView: ImageView? =
                        tabAt.customView?.findViewById(R.id.tab_icon)
                    customView?.setBackgroundResource(R.mipmap.main_tab_temple_select)
                }
            }
        }
        // Retry sends effect33 at once, then effect89, effect90 and effect88 at 200, 400 and 600
        // ms. Each result observer also requests its own next list, so lists can be requested more
        // than once.
        binding.mainNotNetworkLayout.retryBtn.setOnClickListener { v ->
            Analytics.logEvent(this@MainActivity, "Retry", "1")



            appViewModel.getNowTempleList(null, false, 1, 10000, "effect33")
            binding.mainNotNetworkLayout.notNetworkLayoutBody.postDelayed({ sendEffect89Retry() }, 200)
            binding.mainNotNetworkLayout.notNetworkLayoutBody.postDelayed({ sendEffect90Retry() }, 400)
            binding.mainNotNetworkLayout.notNetworkLayoutBody.postDelayed({ sendEffect88Retry() }, 600)
        }

        // The update check feeds hasUpdate, which initListener observes to show the update dialog.
        appViewModel.getUpdate(this)
        // The first load asks for effect90; each result then requests the next list of the chain.
        appViewModel.getNowTempleList(
            null,
            false,
            1,
            10000,
            "effect90"
        )

    }

    /**
     * Used by the retry button; the pull-to-refresh handler in initListeners makes the same
     * request inline.
     */
    private fun sendEffect89Retry() {
        appViewModel.getNowTempleList(
            null,
            false,
            1,
            10000,
            "effect89"
        )
    }

    private fun sendEffect90Retry() {
        appViewModel.getNowTempleList(
            null,
            false,
            1,
            10000,
            "effect90"
        )
    }

    private fun sendEffect88Retry() {
        appViewModel.getNowTempleList(
            null,
            false,
            1,
            10000,
            "effect88"
        )
    }

    /**
     * Called by TabLayoutMediator for each position while the tabs are built. It inflates a fresh
     * custom view per tab, centres the icon and sets the unselected image, leaving selected images
     * to the tab listener.
     */
    private fun configureTabView(tab: Tab, position: Int) {
        val tabView = View.inflate(
            this,
            R.layout.custom_table_layout,
            null
        )
        val imageView = tabView.findViewById<ImageView>(R.id.tab_icon)

        // The cast requires tab_icon's parent in custom_table_layout to be a FrameLayout; any
        // other parent type throws ClassCastException here.
        val layoutParams = imageView.layoutParams as FrameLayout.LayoutParams
        layoutParams.gravity = Gravity.CENTER
        imageView.layoutParams = layoutParams

        tab.customView = tabView

        when (position) {
            0 -> imageView.setBackgroundResource(R.mipmap.main_tab_temple_unselect)
            1 -> imageView.setBackgroundResource(R.mipmap.main_tab_creat_unselect)
            2 -> imageView.setBackgroundResource(R.mipmap.main_tab_user_iocn_unselect)
        }
    }

    /**
     * Only a successful task reaches the logging; on failure the method returns without recording
     * anything.
     */
    private fun onFcmTokenReceived(task: Task<String>) {
        if (!task.isSuccessful) {
            task.exception
            return
        }
        val token = task.result

        // Launched on the IO dispatcher so the record call stays off the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            LogRecorder.record("TAG_Messaging :$token")
        }
    }

    /**
     * Sends the text to Analytics only when it is non-null, but writes to LogRecorder in every
     * case. A null becomes the text "Feedbackcontent_null" in the record.
     */
    private fun onFeedbackSubmitted(complain: String?) {

        if (complain != null) {
            Analytics.logEvent(
                this@MainActivity,
                "Feedbackcontent",
                complain
            )
        }

        lifecycleScope.launch(Dispatchers.IO) {
            LogRecorder.record("Feedbackcontent_$complain")
        }
    }

    /**
     * Three fixed images form the guide pages; if the dialog field is null, nothing is set.
     */
    private fun showFunctionPages() {
        val pages = ArrayList<Int>()
        pages.add(R.mipmap.page01)
        pages.add(R.mipmap.page02)
        pages.add(R.mipmap.page03)
        newFunctionDialog?.setPageList(pages)
    }

    /**
     * The two layouts are toggled in opposite directions. The main layout becomes INVISIBLE rather
     * than GONE, so it keeps its size while the offline page covers the screen.
     */
    private fun upDateNetWorkUi(hasNetwork: Boolean) {
        if (hasNetwork) {
            binding.mainNotNetworkLayout.notNetworkLayout.visibility = View.GONE
            binding.mainLayout.visibility = View.VISIBLE
        } else {
            binding.mainNotNetworkLayout.notNetworkLayout.visibility = View.VISIBLE
            binding.mainLayout.visibility = View.INVISIBLE
        }
    }

    private fun openSubscribePage() {
        val intent = Intent(this@MainActivity, SubscribeActivity::class.java)
        intent.putExtra("typename", "Pro")
        startActivity(intent)
    }

    /**
     * Wires the top buttons and the offline pull-to-refresh, writes a start log line with device
     * brand, model and SDK level, and ends with the remote-config request.
     */
    @SuppressLint("ClickableViewAccessibility", "UseCompatLoadingForDrawables")
    private fun initListeners() {

        //DiscordBtnClick
        binding.mainDisBtn.setOnClickListener { v: View ->
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://discord.example/invite"))
            startActivity(intent)
            Analytics.logEvent(this@MainActivity, "Index_Discord", "1")
            lifecycleScope.launch(Dispatchers.IO) {
                LogRecorder.record("Discord Touch")
            }
        }

        // Pull-to-refresh repeats the retry button's four requests with the same 200 ms spacing.
        // The spinner stops when the isNetworkOk, errorResult, effect35Result or effect90Result
        // observer calls finishRefresh.
        binding.mainNotNetworkLayout.notNetworkLayoutBody.setOnRefreshListener { refreshLayout ->
            appViewModel.getNowTempleList(null, false, 1, 10000, "effect33")
            binding.mainNotNetworkLayout.notNetworkLayoutBody.postDelayed({
              
                appViewModel.getNowTempleList(
                    null,
                    false,
                    1,
                    10000,
                    "effect89"
                )
            }, 200)
            binding.mainNotNetworkLayout.notNetworkLayoutBody.postDelayed({
              
                appViewModel.getNowTempleList(
                    null,
                    false,
                    1,
                    10000,
                    "effect90"
                )
            }, 400)
            binding.mainNotNetworkLayout.notNetworkLayoutBody.postDelayed({
             
                appViewModel.getNowTempleList(
                    null,
                    false,
                    1,
                    10000,
                    "effect88"
                )
            }, 600)
        }
        appViewModel.startLog("start--" + Build.BRAND + "--" + Build.MODEL + "--sdk:" + Build.VERSION.SDK_INT + "--version:1.7.1")
        binding.mainSettingBtn.setOnClickListener { v: View ->
            Analytics.logEvent(this@MainActivity, "Profile", "1")
            lifecycleScope.launch(Dispatchers.IO) {
                LogRecorder.record("Profile")
            }
            val intent = Intent(this@MainActivity, SettingsActivity::class.java)
            startActivity(intent)

        }
        // Opens the same subscription screen as the daily prompt, with "Pro" as the typename
        // extra.
        binding.mainVipBtn.setOnClickListener { v: View -> openSubscribePage() }
        requestRemoteConfig()
    }

    /**
     * Returns true unless a stored timestamp lies in today's range. For example, the range runs
     * from dayStart to dayStart plus 86,400,000 ms. A stored 0 (the default) or yesterday's time
     * falls outside and gives true, while a time from earlier today gives false. LongRange is
     * inclusive, so the first millisecond of the next day still counts as today. A missing
     * SpHelper instance gives null and so true.
     */
    private fun isFirstOpenToday(): Boolean {
        val lastDate =
         SpHelper.getInstance()?.getLong("ToDay_ISFRST_OPEN_TIME", 0L)
        val now = System.currentTimeMillis()
        val dayStart: Long = AppUtils.getDayStart(now)
        val todayRange: LongRange = LongRange(dayStart, dayStart + 24 * 60 * 60 * 1000)
        return !(lastDate!=null&&todayRange.contains(lastDate))
    }
    /**
     * Tests only EditText views and uses strict inequalities, so a touch exactly on an edge counts
     * as outside. For example, an EditText at window position (100, 200) sized 300 by 50 contains
     * only x in (100, 400) and y in (200, 250). Any other focused view type returns false.
     */
    private fun isTouchOutsideEditText(v: View?, ev: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            val editTextLocation = intArrayOf(0, 0)
            v.getLocationInWindow(editTextLocation)
            val editTextLeft = editTextLocation[0]
            val editTextTop = editTextLocation[1]
            val editTextBottom = editTextTop + v.getHeight()
            val editTextRight = editTextLeft + v.getWidth()
            val isTouchInsideEditText =
                ev.getX() > editTextLeft && ev.getX() < editTextRight && ev.getY() > editTextTop && ev.getY() < editTextBottom
            return !isTouchInsideEditText
        }
        return false
    }
    /**
     * The stored value decides, in onRequestPermissionsResult, which permission LiveData is
     * notified after a grant.
     */
    fun setNowPostion(mNowPostion: Int) {
        this.mNowPostion = mNowPostion
    }

    /**
     * An already-added dialog is dismissed first, since showing an added DialogFragment again
     * throws IllegalStateException. The page list is passed 100 ms after show, giving the fragment
     * transaction time to run.
     */
    private fun showNewFunctionDialog() {
        if (newFunctionDialog == null) {
            newFunctionDialog = NewFunctionDialog()
        }
        if (newFunctionDialog != null && (newFunctionDialog as NewFunctionDialog).isAdded) {
            newFunctionDialog?.dismiss()
        }
        newFunctionDialog?.show(
            supportFragmentManager, "newfun"
        )
        binding.viewpager.postDelayed({ this.showFunctionPages() }, 100)
    }

    /**
     * Uses the same reuse-and-dismiss pattern as the guide dialog and registers this activity as
     * its click listener.
     */
    private fun showRateDialog() {
        if (rateDialog == null) {
            rateDialog = RateDialog()
        }
        if (rateDialog != null && rateDialog!!.isAdded) {
            rateDialog?.dismiss()
        }
        rateDialog?.setMyBtnClickListener(this)
        rateDialog?.show(
            supportFragmentManager, "ratedialog"
        )
    }

    /**
     * Same pattern for the survey; this activity becomes its click listener, so onSubmit and
     * onClose act on this field.
     */
    private fun showSurveyDialog() {
        if (surveyDialog == null) {
            surveyDialog = SurveyDialog()
        }
        if (surveyDialog != null && surveyDialog!!.isAdded) {
            surveyDialog?.dismiss()
        }
        surveyDialog?.setMyBtnClickListener(this)
        surveyDialog?.show(
            supportFragmentManager, "surveydialog"
        )
    }

    /**
     * The event is logged before the null check, so it is recorded even when nothing opens. The
     * method tries the store app by package first and falls back to the web listing. If neither
     * resolves, nothing happens.
     */
    @SuppressLint("QueryPermissionsNeeded")
    fun openAppStore(context: Context?) {
        Analytics.logEvent(
            this@MainActivity,
            "Update_time",
            "Index"
        )

        if (context == null) {
            return
        }
        val appPackageName = context.packageName
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setData(Uri.parse("market://details?id=$appPackageName"))
            intent.setPackage("com.android.vending")
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            } else {
                val marketWeb = Intent(Intent.ACTION_VIEW)
                marketWeb.setData(Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName"))
                if (marketWeb.resolveActivity(context.packageManager) != null) {
                    context.startActivity(marketWeb)
                }
            }
        } catch (e: ActivityNotFoundException) {
            // ActivityNotFoundException can still occur between resolving and starting; it is
            // printed and swallowed.
            e.printStackTrace()
        }
    }

    /**
     * On each ACTION_DOWN while the focused view has a window, this posts touchedOutsideInput when
     * the touch misses a focused EditText. The event is always passed to super, so the touch still
     * reaches its target.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null && ev.getAction() == MotionEvent.ACTION_DOWN && currentFocus != null && currentFocus?.windowToken != null) {

            if (isTouchOutsideEditText(
                    currentFocus, ev
                )
            ) {
                appViewModel.touchedOutsideInput.postValue(true)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    // dialog click callbacks
    override fun onRateUs() {

        // The review flow reports a result code, and only RESULT_OK leads on to the store page.
        // The Rate_us event is logged right away without waiting for that result.
        ReviewHelper.launchReview(this, object : ReviewHelper.ReviewCallback {
            override fun onResult(reslutcode: Int) {
                if (reslutcode == Activity.RESULT_OK) {

                    openAppStore(this@MainActivity)
                }
            }
        })
        Analytics.logEvent(this@MainActivity, "Rate_us", "1")
    }

    /**
     * With no choice ticked, the dialog stays open and a toast asks for at least one. Otherwise
     * the dialog is dismissed and each ticked choice is logged as A to D. The free text reaches
     * onFeedbackSubmitted only inside the D branch, 200 ms later.
     */
    override fun onSubmit(complain: String) {


        if (surveyDialog != null && surveyDialog!!.isChoice1Selected() == false && surveyDialog!!.isChoice2Selected() == false && surveyDialog!!.isChoice3Selected() == false && surveyDialog!!.isChoice4Selected() == false) {
            ToastUtil.show(this, getString(R.string.leastone))
            return
        }
        if (surveyDialog != null) {
            surveyDialog!!.dismiss()

        }

        ToastUtil.show(this, getString(R.string.subok))


        if (surveyDialog != null && surveyDialog!!.isChoice1Selected() == true) {
            Analytics.logEvent(
                this@MainActivity,
                "Feedback_choose",
                "A"
            )

            lifecycleScope.launch(Dispatchers.IO) {
                LogRecorder.record("Feedback_choose_A")
            }
        }
        if (surveyDialog != null && surveyDialog!!.isChoice2Selected() == true) {
            Analytics.logEvent(
                this@MainActivity,
                "Feedback_choose",
                "B"
            )

            lifecycleScope.launch(Dispatchers.IO) {
                LogRecorder.record("Feedback_choose_B")
            }
        }
        if (surveyDialog != null && surveyDialog!!.isChoice3Selected() == true) {
            Analytics.logEvent(
                this@MainActivity,
                "Feedback_choose",
                "C"
            )

            lifecycleScope.launch(Dispatchers.IO) {
                LogRecorder.record("Feedback_choose_C")
            }
        }
        if (surveyDialog != null && surveyDialog!!.isChoice4Selected() == true) {
            Analytics.logEvent(
                this@MainActivity,
                "Feedback_choose",
                "D"
            )

            lifecycleScope.launch(Dispatchers.IO) {
                LogRecorder.record("Feedback_choose_D")
            }
            binding.mainDisBtn.postDelayed({
                onFeedbackSubmitted(complain)
            }, 200)
        }
    }

    /**
     * Opens the survey dialog and logs the Complain event.
     */
    override fun onComplain() {
        showSurveyDialog()
        Analytics.logEvent(
            this@MainActivity,
            "Complain",
            "1"

        )
    }

    override fun onClose() {
        if (surveyDialog != null) {
            surveyDialog!!.dismiss()
        }
    }

    /**
     * Starts the home screen instead of calling super, so pressing back leaves this activity
     * unfinished.
     */
    override fun onBackPressed() {
        val home = Intent(Intent.ACTION_MAIN)
        home.addCategory(Intent.CATEGORY_HOME)
        startActivity(home)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result array, as when the request is interrupted, notifies nothing; otherwise
        // every permission must be granted.
        if (grantResults.size != 0) {
            if (grantResults.all { grantResult: Int -> grantResult == PackageManager.PERMISSION_GRANTED }) {
                // notify the page that asked for the permission
                when (mNowPostion) {
                    // A value of mNowPostion outside 0..4 matches no branch, and nothing is
                    // posted.
                    0 -> appViewModel.cartoonPermissionGranted
                        .postValue(true)

                    1 -> appViewModel.textStartPermissionGranted
                        .postValue(true)

                    2 -> appViewModel.imageStartPermissionGranted
                        .postValue(true)

                    3 -> appViewModel.textPickPermissionGranted
                        .postValue(true)

                    4 -> appViewModel.imagePickPermissionGranted
                        .postValue(true)
                }
            }
        }
    }

    /**
     * The rate dialog appears at most once: after is_export becomes true, the first resume clears
     * first_done_ai. Each resume refreshes purchase and order state, feeding the payState observer
     * set up in initData.
     */
    override fun onResume() {
        super.onResume()
        if (SpHelper.getInstance()?.getBoolean("is_export", false) == true) {
            if (SpHelper.getInstance()
                    ?.getBoolean("first_done_ai", true) == true
            ) {
                SpHelper.getInstance()?.putBoolean("first_done_ai", false)
                showRateDialog()
                Analytics.logEvent(this@MainActivity, "Rate_open", "1")
            }
        }

        subViewModel.getSubscribePurchaseState(false)
        subViewModel.getorderInfo(true)
    }

    /**
     * Registers the LiveData observers; they are tied to this activity's lifecycle, so delivery
     * stops once it is destroyed.
     */
    override fun initListener() {
        super.initListener()
        // Besides toggling the layouts, this stops the offline pull-to-refresh spinner.
        appViewModel.isNetworkOk.observe(this) { hasNetwork ->
            upDateNetWorkUi(hasNetwork)

            binding.mainNotNetworkLayout.notNetworkLayoutBody.finishRefresh()
        }
        // A delivered template or openCreateTab both switch to tab 1.
        appViewModel.templateData.observe(
            this
        ) { aiTemplateData: AiTemplateData? ->
            binding.mainTablayout.selectTab(binding.mainTablayout.getTabAt(1))

        }

        appViewModel.openCreateTab.observe(this) {
            binding.mainTablayout.selectTab(binding.mainTablayout.getTabAt(1))

        }
        // Any API error stops the spinner and shows a toast, but leaves the offline page as it is.
        appViewModel.errorResult.observe(this) { errorResult: ApiError? ->
            binding.mainNotNetworkLayout.notNetworkLayoutBody.finishRefresh()
            ToastUtil.show(this, getString(R.string.network_text))
        }
        // effect35 ends the chain: it requests nothing further and only reveals the main layout.
        appViewModel.effect35Result.observe(this) {
            binding.mainNotNetworkLayout.notNetworkLayoutBody.finishRefresh()
            binding.mainNotNetworkLayout.notNetworkLayout.visibility = View.GONE
            binding.mainLayout.visibility = View.VISIBLE
        }
        // First link of the chain started in initData; the order is effect90, effect33, effect89,
        // effect53, effect88, effect35.
        appViewModel.effect90Result.observe(this) { mainData: MainData? ->
            binding.mainNotNetworkLayout.notNetworkLayoutBody.finishRefresh()
            binding.mainNotNetworkLayout.notNetworkLayout.visibility = View.GONE
            binding.mainLayout.visibility = View.VISIBLE
            // Each result requests the next list of the chain before the data is stored.
            appViewModel.getNowTempleList(
                null,
                false,
                1,
                10000,
                "effect33"
            )
            // Caches only the first category's detail list, and only when it exists; otherwise the
            // previously stored "imagestylelist" stays.
            if (mainData?.imageStyleListData != null&& mainData.imageStyleListData?.category != null && mainData.imageStyleListData?.category?.firstOrNull()?.detail != null) {
                val templateList = ListUtil.convert(
                    mainData.imageStyleListData?.category?.get(0)?.detail!!
                )
                val imagestylelist = Gson().toJson(templateList)
                SpHelper.getInstance()
                    ?.putString("imagestylelist", imagestylelist)
            }
        }
        // Second link: asks for effect89, then caches the first text category's detail under
        // "textlist".
        appViewModel.effect33Result.observe(this) { mainData: MainData? ->
            appViewModel.getNowTempleList(
                null,
                false,
                1,
                10000,
                "effect89"
            )
            if (mainData?.textSmartListData != null && mainData.textSmartListData?.category != null && mainData.textSmartListData?.category?.firstOrNull()?.detail != null) {
                val templateList =
                    ListUtil.convert(mainData.textSmartListData?.category?.get(0)?.detail!!)
                val textstylelist = Gson().toJson(templateList)
                SpHelper.getInstance()
                    ?.putString("textlist", textstylelist)
            }
        }
        // Third link: asks for effect53, then caches the first style category's detail under
        // "stylelist".
        appViewModel.effect89Result.observe(this) { mainData: MainData? ->
            appViewModel.getNowTempleList(
                null,
                false,
                1,
                10000,
                "effect53"
            )
            if (mainData?.styleListData != null && mainData.styleListData?.category != null && mainData.styleListData?.category?.firstOrNull()?.detail != null) {
                val templateList =
                    ListUtil.convert(mainData.styleListData?.category?.get(0)?.detail!!)
                val styleList = Gson().toJson(templateList)
                SpHelper.getInstance()
                    ?.putString("stylelist", styleList)
            }
        }
        // Fourth link: asks for effect88. Unlike the earlier steps, this one and the next cache
        // the whole category list rather than one category's detail.
        appViewModel.effect53Result.observe(this) { mainData: MainData? ->
            appViewModel.getNowTempleList(
                null,
                false,
                1,
                10000,
                "effect88"
            )
            if (mainData?.textTitleListData != null && mainData.textTitleListData?.category != null) {
                val classList = ListUtil.convert(mainData.textTitleListData?.category!!)
                val textStyleTitleList = Gson().toJson(classList)
                SpHelper.getInstance()
                    ?.putString("texttitlelist", textStyleTitleList)
            }
        }
        // Fifth link: asks for effect35 and caches the template categories under "templatelist".
        appViewModel.effect88Result.observe(this) { mainData: MainData? ->
            appViewModel.getNowTempleList(
                null,
                false,
                1,
                10000,
                "effect35"
            )
            if (mainData?.templateListData != null && mainData.templateListData?.category != null) {
                val classList = ListUtil.convert(mainData.templateListData?.category!!)
                val dataList = Gson().toJson(classList)
                SpHelper.getInstance()
                    ?.putString("templatelist", dataList)

            }
        }
        // A new UpdateDialog is built for each true value. Ok opens the store and logs Update, and
        // Cancel only dismisses.
        appViewModel.hasUpdate.observe(this) { hasUpdate: Boolean? ->
            //update
            if (hasUpdate == true) {
                Analytics.logEvent(this@MainActivity, "Update_Check", "Index")
                val dialog = UpdateDialog(object : UpdateDialog.UpdateClickListener {
                    override fun onCancel(dialog: UpdateDialog) {
                        dialog.dismiss()
                    }

                    override fun onOk(dialog: UpdateDialog) {
                        openAppStore(this@MainActivity)
                        Analytics.logEvent(
                            this@MainActivity,
                            "Update",
                            "1"
                        )

                        dialog.dismiss()
                    }
                })
                dialog.show(supportFragmentManager, "update")
            }
        }
    }

    /**
     * The gotPrice flag is set before the fetch, so only the first call per install fetches. A
     * failed fetch is not retried later, because the flag stays true. Until values are activated,
     * Price reads the default "a", and the minimum fetch interval is 3600 seconds.
     */
    private fun requestRemoteConfig() {
        if (SpHelper.getInstance()?.getBoolean("gotPrice", false) == true) {
            return
        }
        SpHelper.getInstance()?.putBoolean("gotPrice", true)
        val remoteConfig = Firebase.remoteConfig
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings {
            minimumFetchIntervalInSeconds = 3600
        })
        val map: HashMap<String, Any> = HashMap()
        map["Price"] = "a"
        remoteConfig.setDefaultsAsync(map)
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener(this) { task: Task<Boolean> ->
                handleRemoteConfigTask(
                    remoteConfig,
                    task
                )
            }
    }

    /**
     * On success this stores the fetched Price, which is the default "a" when the backend has
     * none; on failure it stores "a" directly, so Price is set either way.
     */
    private fun handleRemoteConfigTask(
        remoteConfig: FirebaseRemoteConfig,
        task: Task<Boolean>
    ) {
        if (task.isSuccessful) {
            val ab_test = remoteConfig.getString("Price")
            lifecycleScope.launch(Dispatchers.IO) {
                LogRecorder.record("FirebaseRemoteConfig ab test type: $ab_test")
            }
            SpHelper.getInstance()?.putString("Price", ab_test)
        } else {
            SpHelper.getInstance()?.putString("Price", "a")
        }
    }
}
