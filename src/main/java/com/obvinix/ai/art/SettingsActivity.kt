/*
 * Runs the settings screen: initData wires each button to a handler that opens a web page, another
 * screen, the share chooser, the store or Google sign-out, and most of these also log an analytics
 * event. Subscription display is driven by SubscribeViewModel. onResume asks it for the purchase
 * state and the order info, and the observers set up in initListener pass the order result into a
 * subscription-info request, then switch between the VIP and non-VIP layouts and show the expiry
 * date. When subscription info arrives, the cached user data in AppPrefs gets the VIP flag and
 * expiry text. Update checks go through SettinsViewModel, whose result either opens UpdateDialog
 * with UpdateDialogCallback or shows a toast.
 */
package com.obvinix.ai.art

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import com.obvinix.ai.art.databinding.ActivitySettingsBinding
import com.obvinix.ai.art.dialogs.UpdateDialog
import com.obvinix.ai.art.viewmodels.SettinsViewModel
import com.obvinix.ai.art.viewmodels.SubscribeViewModel
import com.obvinix.architecture.page.BaseVMActivity
import com.dalnonia.login.googlelogin.GoogleLogin
import java.text.SimpleDateFormat
import java.util.Date
import unnamed.Analytics
import unnamed.AppPrefs
import unnamed.ShareUtil
import unnamed.SpHelper
import unnamed.ToastUtil

class SettingsActivity : BaseVMActivity<ActivitySettingsBinding>() {

    /**
     * Lazy, so each view model is fetched from getViewModel only when a handler, observer or
     * onResume first reads it.
     */
    private val settingsViewModel by lazy { getViewModel(SettinsViewModel::class.java) }
    private val subscribeViewModel by lazy { getViewModel(SubscribeViewModel::class.java) }
    //分享
    private val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onShareResult(result)
    }

    @SuppressLint("SetTextI18n")
    override fun initData(savedInstanceState: Bundle?) {
        binding.apply {
            settingBack.setOnClickListener { onBackClick() }
            settingVsersionBtn.setOnClickListener { onVersionClick() }
            settingAgBtn.setOnClickListener { onTermsClick() }
            settingPrBtn.setOnClickListener { onPrivacyClick() }
            settingFeedBackBtn.setOnClickListener { onFeedbackClick() }
            settingVsersionName.text = "V1.7.1"
            buyNowBtn.setOnClickListener { onBuyNowClick() }
            settingShareBtn.setOnClickListener { onShareClick() }
            insBtn.setOnClickListener { onInstagramClick() }
            youtubeBtn.setOnClickListener { onYoutubeClick() }
            tiktokBtn.setOnClickListener { onTiktokClick() }
            tiwticBtn.setOnClickListener { onTwitterClick() }
            facebookBtn.setOnClickListener { onFacebookClick() }
            settingSignout.setOnClickListener { onSignOutClick() }
            rateBtn.setOnClickListener { onRateClick() }
        }
    }

    // ---------------- 点击事件 ----------------
    private fun onBackClick() = finish()

    private fun onVersionClick() {
        settingsViewModel.checkUpdate(this)
    }

    private fun onTermsClick() =
        openUrl("https://www.app.example/terms-of-service.html")

    private fun onPrivacyClick() =
        openUrl("https://www.app.example/privacy-policy.html")

    private fun onFeedbackClick() =
        startActivity(Intent(this, FeedBackActivity::class.java))

    private fun onBuyNowClick() {
        openSubscribe()
    }

    private fun onShareClick() {
        val shareIntent = ShareUtil.createIntent("", this, 2)
        // The chooser starts through launcher rather than startActivity, so onShareResult runs
        // when it returns and shows the share-done toast without looking at the result code.
        launcher.launch(Intent.createChooser(shareIntent, resources.getString(R.string.share_text)))
        Analytics.logEvent(this, "Share_App", "1")
    }

    private fun onInstagramClick() {
        openUrl("https://www.instagram.com/example_app/")
        Analytics.logEvent(this, "Media", "Ins")
    }

    private fun onYoutubeClick() {
        openUrl("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID/featured")
        Analytics.logEvent(this, "Media", "YouTube")
    }

    private fun onTiktokClick() {
        openUrl("https://www.tiktok.com/@example_app")
        Analytics.logEvent(this, "Media", "TikTok")
    }

    private fun onTwitterClick() {
        openUrl("https://twitter.com/example_app")
        Analytics.logEvent(this, "Media", "Twitter")
    }

    private fun onFacebookClick() {
        openUrl("https://www.facebook.com/example_app/")
        Analytics.logEvent(this, "Media", "Facebook")
    }

    private fun onSignOutClick() {
        GoogleLogin.signOut(this, SignOutListener(this))
    }

    private fun onRateClick() {
        openStore(this)
        Analytics.logEvent(this, "Setting_rate", "1")
    }

    // ---------------- 辅助方法 ----------------
    private fun onShareResult(result: ActivityResult) {
        ToastUtil.show(this, getString(R.string.share_done))
    }

    /**
     * Any exception thrown while parsing or starting, such as no installed app able to view the
     * URL, is caught and shown as a toast instead of ending the activity.
     */
    private fun openUrl(url: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            ToastUtil.show(this, "Browser can't use")
        }
    }

    /**
     * Tries the Play Store app first, with a market URI pinned to its package; if no activity
     * resolves that, it falls back to the web listing, and if that does not resolve either,
     * nothing opens. The analytics event is logged before the null check, so it is sent even when
     * context is null. It is public so UpdateDialogCallback can call it.
     */
    @SuppressLint("QueryPermissionsNeeded")
    fun openStore(context: Context?) {
        Analytics.logEvent(this@SettingsActivity, "Update_time", "Setting")
        if (context == null) return
        try {
            var intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("market://details?id=${context.packageName}")
                setPackage("com.android.vending")
            }
            // resolveActivity returns null when no installed activity accepts the intent, and that
            // is the case that switches to the web URL.
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            } else {
                intent = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}")
                }
                if (intent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(intent)
                }
            }
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Null when SpHelper.getInstance() returns null; the myOrder observer then skips the
     * subscription-info request.
     */
    private fun readToken(): String? = SpHelper.getInstance()?.getString("token_str", "")

    private fun openSubscribe() {
        val intent = Intent(this, SubscribeActivity::class.java)
        intent.putExtra("typename", "setting")
        startActivity(intent)
    }

    // ---------------- 生命周期& 订阅逻辑 ----------------
    override fun onResume() {
        super.onResume()
        // On each resume the second pair of assignments wins, so the VIP layout shows until
        // payState or subInfo reports otherwise. Purchase state and order info are then requested
        // again so those observers refresh.
        binding.run {
            vipLayout.visibility = View.GONE
            notVipLayout.visibility = View.VISIBLE

            vipLayout.visibility = View.VISIBLE
            notVipLayout.visibility = View.GONE
            // Sign-out is shown only while AppPrefs returns user data.
            settingSignout.visibility = if (AppPrefs.getUserData(this@SettingsActivity) != null) View.VISIBLE else View.GONE
        }

        subscribeViewModel.getSubscribePurchaseState(false)
        subscribeViewModel.getorderInfo(true)
    }

    @SuppressLint("SimpleDateFormat")
    override fun initListener() {
        super.initListener()

        // True logs the check and opens the update dialog; false shows the already-latest toast.
        settingsViewModel.updateLiveData.observe(this) { hasUpdate ->
            if (hasUpdate) {
                Analytics.logEvent(this@SettingsActivity, "Update_Check", "Setting")
                val dialog = UpdateDialog(UpdateDialogCallback(this@SettingsActivity))
                dialog.show(supportFragmentManager, "update")
            } else {
                ToastUtil.show(this@SettingsActivity, getString(R.string.latest))
            }
        }

        // A non-null result marks the cached user as VIP and stores the formatted expiry, while
        // null clears the VIP flag. Both branches then call saveUserData with whatever getUserData
        // returned, null included.
        subscribeViewModel.subInfo.observe(this) { resultVm ->
            val userData = AppPrefs.getUserData(this)
            binding.run {
                if (resultVm != null) {
                    userData?.isVip = true
                    // The pattern formats in the device's default time zone. The timestamp is
                    // scaled from seconds to milliseconds, e.g. 1000 becomes 1000000, and a null
                    // timestamp leaves timeText null.
                    val sdf = SimpleDateFormat("yyyy-MM-dd")
                    // expiry timestamp is in seconds
                    val timeText = resultVm.expireTimestamp?.let { sdf.format(Date(it.toLong() * 1000)) }
                    userData?.timeText = timeText
                    vipLayout.visibility = View.VISIBLE
                    notVipLayout.visibility = View.GONE
                    binding.timeText.text = getString(R.string.expire_on).format(timeText)
                } else {
                    userData?.isVip = false
                    vipLayout.visibility = View.GONE
                    notVipLayout.visibility = View.VISIBLE
                }
                AppPrefs.saveUserData(this@SettingsActivity, userData)
            }
        }

        // payState only toggles the layouts and the expiry text's visibility; the text itself is
        // set by the subInfo and subResult observers.
        subscribeViewModel.payState.observe(this) { state ->
            binding.run {
                if (state.isVip) {
                    vipLayout.visibility = View.VISIBLE
                    notVipLayout.visibility = View.GONE
                    timeText.visibility = View.VISIBLE
                } else {
                    vipLayout.visibility = View.GONE
                    notVipLayout.visibility = View.VISIBLE
                    timeText.visibility = View.GONE
                }
            }
        }

        // Each order result triggers getSubInfoData with the order's token and goodsId, both null
        // when result or its info is null, together with the stored token.
        subscribeViewModel.myOrder.observe(this) { result ->
            val token = readToken()
            if (token != null) {
                subscribeViewModel.getSubInfoData(
                    result?.info?.token,
                    "android",
                    result?.info?.goodsId,
                    token
                )
            }
        }

        subscribeViewModel.subResult.observe(this) { result ->
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            // Unlike subInfo, expired goes to Date unscaled, so it is read as milliseconds.
            val expireTime = result?.expired?.let { sdf.format(Date(it.toLong())) }
            binding.timeText.text = getString(R.string.expire_on).format(expireTime)
        }
    }
}
