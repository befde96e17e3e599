/*
 * Runs the Google sign-in screen and closes only after the user's subscription state is known. The
 * login button launches the sign-in intent and shows a loading indicator, and onSignInResult
 * passes any usable account to loginGoogleAccount. On every start, onStart also offers the last
 * signed-in account to loginGoogleAccount. A successful login emitted by LoginViewModel starts a
 * subscription query on SubscribeViewModel. Whichever of subInfo or payState answers writes the
 * VIP fields into the stored user data, records success, sets the analytics user id and finishes
 * the activity.
 */
package com.obvinix.ai.art

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.obvinix.ai.art.databinding.ActivityLoginBinding
import com.obvinix.ai.art.viewmodels.LoginViewModel
import com.obvinix.ai.art.viewmodels.SubscribeViewModel
import com.obvinix.architecture.page.BaseVMActivity
import com.dalnonia.login.googlelogin.GoogleAccount
import com.dalnonia.login.googlelogin.GoogleLogin
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.Analytics
import unnamed.AppPrefs
import unnamed.LogRecorder
import unnamed.ToastUtil
import java.text.SimpleDateFormat
import java.util.Date

class LoginActivity : BaseVMActivity<ActivityLoginBinding>() {

    private val loginViewModel: LoginViewModel by lazy { getViewModel(LoginViewModel::class.java) }
    private val subscribeViewModel: SubscribeViewModel by lazy { getViewModel(SubscribeViewModel::class.java) }
    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED.
     */
    private val signInLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result -> onSignInResult(result) }

    private fun onSignInResult(result: ActivityResult) {
        // Any result code other than RESULT_OK counts as a cancel, including the user backing out
        // of the account picker. It hides the loading indicator, shows the error toast and logs a
        // "Cancel" event.
        if (result.resultCode == RESULT_OK) {
            GoogleLogin.handleAccount(this, result.data) { account ->
                if (account.isEmpty()) {
                    dismissLoading()
                    ToastUtil.show(this, getString(R.string.login_error_text))
                } else {
                    loginGoogleAccount(account)
                }
            }
        } else {
            dismissLoading()
            ToastUtil.show(this, getString(R.string.login_error_text))
            Analytics.logEvent(this, "Sign_in", "Cancel")
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The same bitmap transformation is applied to animated webp frames
        val transformation = CenterInside()
        Glide.with(this).load(R.mipmap.loginwebpbg)
            .optionalTransform(transformation)
            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(transformation))
            .into(binding.bgwebp)

        binding.apply {
            loginClose.setOnClickListener { onCloseClicked(it) }
            loginBtn.setOnClickListener { onLoginClicked(it) }
            loginAgreeText.setOnClickListener { onAgreeClicked(it) }
            loginPolicyText.setOnClickListener { onPolicyClicked(it) }
            // The underline spans the whole label, from 0 to its length, so an empty label just
            // gets a zero-length span.
            val ss = SpannableString(loginAgreeText.text.toString())
            ss.setSpan(UnderlineSpan(), 0, ss.length, 0)
            loginAgreeText.text = ss

            val ss1 = SpannableString(loginPolicyText.text.toString())
            ss1.setSpan(UnderlineSpan(), 0, ss1.length, 0)
            loginPolicyText.text = ss1
        }
    }

    override fun onStart() {
        super.onStart()
        // This runs on each onStart, so returning to the screen can log in again without a tap.
        // loginGoogleAccount ignores a null account.
        GoogleLogin.lastSignAccount(this) { account ->
            loginGoogleAccount(account)
        }
    }

    private fun onCloseClicked(view: View) {
        exitPage()
        Analytics.logEvent(this, "Sign_close", "1")
    }

    fun exitPage() {
        val type = intent.getStringExtra("type")
        // Only "his" hands back a result, RESULT_OK with ishis set to true. Every other value,
        // including a missing extra, simply finishes.
        when (type) {
            "pay" -> finish()
            "work" -> finish()
            "main" -> finish()
            "his" -> {
                val intent = Intent()
                intent.putExtra("ishis", true)
                setResult(RESULT_OK, intent)
                finish()
            }

            else -> {
                finish()
            }
        }
        // The log write runs on the IO dispatcher after finish has been requested.
        lifecycleScope.launch(Dispatchers.IO) { LogRecorder.record("Login Back") }
    }

    override fun onBackPressed() {
        exitPage()
    }

    private fun onLoginClicked(view: View) {
        // Launch sign in intent
        signInLauncher.launch(GoogleLogin.signWithIntent(this))
        // The loading indicator is dismissed later, either in onSignInResult on failure or in
        // loginGoogleAccount.
        showLoading("")
    }

    fun loginGoogleAccount(googleAccount: GoogleAccount?) {
        // A null account does nothing. A non-null one hides the loading indicator on the main
        // thread and then starts the view model login.
        if (googleAccount != null) {
            lifecycleScope.launch(Dispatchers.Main) {
                dismissLoading()
                loginViewModel.Login(this@LoginActivity, googleAccount)
            }
        }
    }

    private fun onAgreeClicked(view: View) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app.example/terms-of-service.html")))
    }

    private fun onPolicyClicked(view: View) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app.example/privacy-policy.html")))
    }

    @SuppressLint("SimpleDateFormat")
    override fun initListener() {
        // The emitted user data is not used here. It only triggers the purchase-state query, whose
        // answer closes the screen.
        loginViewModel.userData.observe(this) {
            subscribeViewModel.getSubscribePurchaseState(false)
        }
        // This is the failure path. It logs a "Fail" event and the message, shows the toast, and
        // leaves the screen open so the user can retry.
        loginViewModel.messageLiveData.observe(this) {
            Analytics.logEvent(this, "Sign_in", "Fail")
            lifecycleScope.launch(Dispatchers.Main) {
                LogRecorder.record("Login fail")
                LogRecorder.record(it.toString())
            }
            ToastUtil.show(this, getString(R.string.login_error_text))
        }
        subscribeViewModel.subInfo.observe(this) {
            val userData = AppPrefs.getUserData(this)
            // A null subInfo marks the user as not VIP. Any non-null value marks VIP and stores an
            // expiry date text.
            if (it == null) {
                userData?.isVip = false
            } else {
                userData?.isVip = true
                val format = SimpleDateFormat("yyyy-MM-dd")
                // The timestamp is read as seconds and multiplied by 1000 for Date, so 86400
                // formats as 1970-01-02 in UTC. If it is null, timeText becomes null.
                val time = it.expireTimestamp?.toLong()
                val timeText = time?.let { t -> format.format(Date(t * 1000)) }
                userData?.timeText = timeText
            }
            AppPrefs.saveUserData(this, userData)

            // 埋点
            Analytics.logEvent(this, "Sign_in", "Success")
            // Falls back to an empty id when no user data is stored.
            val id = userData?.userId ?: ""
            Analytics.setUserId(this, id)
            lifecycleScope.launch(Dispatchers.Main) {
                LogRecorder.record("Login ok")
            }
            finish()
        }
        // This path sets only isVip from payState and leaves timeText untouched, then repeats the
        // same success logging and finish.
        subscribeViewModel.payState.observe(this) { payState ->
            val userData = AppPrefs.getUserData(this)
            userData?.isVip =  payState.isVip
            AppPrefs.saveUserData(this, userData)
            // 埋点
            Analytics.logEvent(this, "Sign_in", "Success")
            val id = userData?.userId ?: ""
            Analytics.setUserId(this, id)
            lifecycleScope.launch(Dispatchers.Main) {
                LogRecorder.record("Login ok")
            }
            finish()
        }
    }
}
