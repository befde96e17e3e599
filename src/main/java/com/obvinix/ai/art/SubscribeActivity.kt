/*
 * Shows a subscription screen with weekly and yearly plans, starts a purchase through
 * SubscribeViewModel, and switches the layout to match the account's subscription state. initData
 * fills the plan buttons from prices cached in AppPrefs and wires up the clicks. initListener
 * observes the view model's LiveData: it refreshes the prices, writes them back to AppPrefs, and
 * toggles between the subscribed and unsubscribed layouts. Each onResume asks the view model for
 * purchase state, order info and fresh prices; an order result then triggers a subscription-info
 * query, which sets the expiry text and stores the VIP flag in the saved user data. Purchase
 * outcomes are only logged to analytics here, and closing the screen returns the VIP flag, goods
 * id and order token to the caller.
 */
package com.obvinix.ai.art

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.obvinix.ai.art.viewmodels.SubscribeViewModel
import com.obvinix.architecture.page.BaseVMActivity
import com.obvinix.architecture.view.LoadingDialog
import com.obvinix.ai.art.databinding.ActivitySubscribeBinding
import java.text.SimpleDateFormat
import java.util.Date
import unnamed.AppPrefs
import unnamed.Analytics
import unnamed.DensityUtil
import unnamed.SpHelper
import unnamed.ToastUtil

class SubscribeActivity : BaseVMActivity<ActivitySubscribeBinding>() {
    /**
     * The view model is created lazily on first use; every call and observer in this activity
     * shares this one instance.
     */
    private val viewModel: SubscribeViewModel by lazy { getViewModel(SubscribeViewModel::class.java) }

    @SuppressLint("SetTextI18n")
    override fun initData(savedInstanceState: Bundle?) {


        // Glide loads the background image resource into bgBackground, which setVipVisibility
        // later shows only in the unsubscribed layout.
        Glide.with(this@SubscribeActivity).load(R.mipmap.loginwebpbg).into(binding.bgBackground)
        // The "typename" extra picks the header: exactly "count0" shows openTitile, and any other
        // value, including a missing extra, shows notbuyTitle. The same value is the analytics
        // source for opening, paying and each purchase result, and it is skipped there when null.
        val typeName = intent.getStringExtra("typename")
        if (typeName == "count0") {
            binding.openTitile.visibility = View.VISIBLE
            binding.notbuyTitle.visibility = View.GONE
        } else {
            binding.openTitile.visibility = View.GONE
            binding.notbuyTitle.visibility = View.VISIBLE
        }

        typeName?.let {
            Analytics.logEvent(this,"Subcribe_source", it)
        }

        // Cached prices fill the buttons before the fetch in onResume; the weekly and yearly
        // observers later overwrite them and save the fresh info back. The first two price entries
        // are joined with nothing between them, so entries "A" and "9" give "A9" inside the weekly
        // format string.
        val weekGoodInfo = AppPrefs.loadGoodInfo("Week")
        if (weekGoodInfo != null) {
            binding.weekRadiobutton.visibility = View.VISIBLE
            if (weekGoodInfo.price?.get(0) != null && weekGoodInfo.price?.get(1) != null) {
                binding.weekRadiobutton.text = String.format(
                    getString(R.string.weekly),
                    weekGoodInfo.price?.get(0) + "" + weekGoodInfo.price?.get(1)
                )
            }

        }
        val yearGoodInfo = AppPrefs.loadGoodInfo("Year")
        if (yearGoodInfo != null) {
            // The yearly plan is shown through monthRadiobutton, but its price text goes into
            // yearText, not into the button itself.
            binding.monthRadiobutton.visibility = View.VISIBLE
            if (yearGoodInfo.price?.get(0) != null && yearGoodInfo.price?.get(
                    1
                ) != null
            ) {
                binding.yearText.text = String.format(
                    getString(R.string.yearly),
                    yearGoodInfo.price?.get(0) + "" + yearGoodInfo.price?.get(1)
                )
            }

        }


        // Closing passes back the latest VIP flag, goods id and order token; each is null if its
        // LiveData has not emitted yet.
        binding.subscribeClose.setOnClickListener {

            val intent = Intent()   // 创建Intent
            intent.putExtra("vip", viewModel.payState.value?.isVip)
            intent.putExtra("goodid", viewModel.myOrder.value?.info?.goodsId)
            intent.putExtra("token", viewModel.myOrder.value?.info?.token)


            setResult(Activity.RESULT_OK, intent)  // 设置返回结果
            finish()
            Analytics.logEvent(this,"Subcribe_close", "1")

        }

        // The click handler reads the cache again at tap time, so a plan subscribes only if its
        // info and goodid are already stored; otherwise the error toast appears and no purchase
        // starts.
        binding.payBtn.setOnClickListener {
            typeName?.let { it1 ->
                Analytics.logEvent(this,"Subscribe", it1)
            }
            var hasSub = false
            when(binding.payTypeGroup.getCheckedRadioButtonId()){
                // monthRadiobutton is the yearly choice: it reads the "Year" info and subscribes
                // with the yearly product id.
                R.id.month_radiobutton->{
                    val yearGoodInfo = AppPrefs.loadGoodInfo("Year")
                    yearGoodInfo?.let {

                        if (it.goodid != null) {
                            viewModel.subscribeGood(this, "0717-year")
                            Analytics.logKeyEvent(this, "year_subscribe_click", "1")
                            Analytics.logEvent(this, "Subscribe_click", "Yearly")
                            hasSub = true

                        }
                    }
                    // hasSub stays false only when the cached info or its goodid is null, and that
                    // is the only path to the toast.
                    if(!hasSub){
                        ToastUtil.show(this,getString(R.string.google_error))
                    }
                }
                R.id.week_radiobutton ->{
                    val weekGoodInfo = AppPrefs.loadGoodInfo("Week")
                    weekGoodInfo?.let {

                        if (it.goodid != null) {
                            viewModel.subscribeGood(this, "0717-week")
                            Analytics.logKeyEvent(this, "week_subscribe_click", "1")
                            Analytics.logEvent(this, "Subscribe_click", "Weekly")
                            hasSub = true
                        }
                    }
                    if(!hasSub){
                        ToastUtil.show(this,getString(R.string.google_error))
                    }
                }
            }

        }

        // Both pairs of links open the same two pages through openUrl.
        binding.payAgreeText.setOnClickListener {
            openUrl("https://www.vendor.example/terms-of-service.html") }
        binding.payPolicyText.setOnClickListener {
            openUrl("https://www.vendor.example/privacy-policy.html")
        }
        binding.payAgreeText2.setOnClickListener {
            openUrl("https://www.vendor.example/terms-of-service.html") }
        binding.payPolicyText2.setOnClickListener {
            openUrl("https://www.vendor.example/privacy-policy.html")
        }


        // 设置 TextView 的文本内容并添加下划线
        val text1 = SpannableString(binding.payAgreeText.text.toString())
        // Only the first agree and policy texts get an underline; payAgreeText2 and payPolicyText2
        // keep the text set in the layout.
        text1.setSpan(UnderlineSpan(), 0, text1.length, 0)
        binding.payAgreeText.text = text1

        val text2 = SpannableString(binding.payPolicyText.text.toString())
        text2.setSpan(UnderlineSpan(), 0, text2.length, 0)
        binding.payPolicyText.text = text2

        // Checking monthRadiobutton makes yearly the default plan for the pay button and for the
        // purchase-result branch.
        binding.monthRadiobutton.isChecked = true

        viewModel.getGoodPricesCache()
    }

    /**
     * The dialog is created on the first loading signal and reused after that; until then it is
     * null, so an earlier dismiss does nothing.
     */
    private var payLoadingDialog: LoadingDialog? = null

    private fun dismissLoadingDialog() {
        if (null != payLoadingDialog) {
            payLoadingDialog?.dismiss()
        }
    }

    /**
     * runOnUiThread lets this be called from any thread; the null check keeps a single dialog,
     * which is built so that tapping outside it does not close it.
     */
    private fun showLoadingOnUiThread() {
        runOnUiThread {
            if (payLoadingDialog == null) {
                payLoadingDialog = LoadingDialog(this)
                payLoadingDialog!!.setCancelOnTouchOutside(false)
            }
            payLoadingDialog?.show()
        }
    }

    /**
     * ACTION_VIEW hands the URI to whatever app can open it; if none can, startActivity throws and
     * the catch shows a toast instead of crashing.
     */
    private fun openUrl(url: String) {
        try {
            val intent= Intent(Intent.ACTION_VIEW).apply {

                data= Uri.parse(url)
            }
            startActivity(intent)
        }catch (e:Exception){
            ToastUtil.show(this,"Browser can't use")
        }
    }

    /**
     * Each resume sends all three requests again; the layout then starts from the unsubscribed
     * state until an observer reports a subscription.
     */
    override fun onResume() {
        super.onResume()
        viewModel.getSubscribePurchaseState(false)
        viewModel.getorderInfo(true)
        viewModel.getGoodPrices(context = this)
        // 首先初始化显示订阅关闭状态
        setVipVisibility(false)
    }

    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    override fun initListener() {
        super.initListener()
        // A null subInfo means not subscribed: the saved user's isVip is cleared and the title
        // image gets a 104 dp top margin. Otherwise isVip is set, the expiry date is stored as
        // timeText and the margin becomes 166 dp. saveUserData runs in both cases with whatever
        // getUserData returned.
        viewModel.subInfo.observe(this) {
            val loadLoginResultBean =
                AppPrefs.getUserData(this)

            val layoutParams: LinearLayout.LayoutParams =
                binding.subTitleImg.layoutParams as LinearLayout.LayoutParams
            if (it == null) {
                loadLoginResultBean?.isVip=false

                setVipVisibility(false)
                layoutParams.topMargin = DensityUtil.dp2px(104f)
            } else {
                setVipVisibility(true)
                loadLoginResultBean?.isVip=true
                val format = SimpleDateFormat("yyyy-MM-dd")
                // expireTimestamp is treated as seconds and multiplied by 1000 for Date; 86400
                // becomes 86,400,000 ms, one day after the epoch, shown as yyyy-MM-dd in the
                // device time zone. A null timestamp leaves timeText null.
                val timeText = it.expireTimestamp?.toLong()?.let { it1 ->
                    format.format(
                        Date(
                            it1 * 1000
                        )
                    )
                }
                loadLoginResultBean?.timeText = timeText
                binding.subExpOntext.text = String.format(getString(R.string.expire_on), timeText)
                layoutParams.topMargin = DensityUtil.dp2px(166f)
            }
            binding.subTitleImg.layoutParams = layoutParams
            AppPrefs.saveUserData(this,loadLoginResultBean)

        }

        // payState sets the layout straight from isVip, so both this observer and subInfo change
        // visibility; whichever emits last decides the layout.
        viewModel.payState.observe(this) {
            if (it.isVip) {
                setVipVisibility(true)
            } else {
                setVipVisibility(false)
            }
        }

        // Each new order triggers the subscription-info query with its token and goods id. The let
        // skips the call only when readToken returns null, so an empty stored token still goes
        // through.
        viewModel.myOrder.observe(this) {
            readToken()?.let { token ->
                viewModel.getSubInfoData(
                    it?.info?.token,
                    "android",
                    it?.info?.goodsId,
                    token
                )
            }
        }
        // Unlike subInfo, expired is passed to Date unchanged, so here it is treated as
        // milliseconds.
        viewModel.subResult.observe(this) {
            val format = SimpleDateFormat("yyyy-MM-dd")
            binding.subExpOntext.text = String.format(
                getString(R.string.expire_on),
                it?.expired?.let { it1 -> format.format(Date(it1.toLong())) }
            )
        }
        // A null or empty price list returns early, before the button or the cache is touched, so
        // the last cached info stays in AppPrefs. Any other info is saved, even when one of the
        // first two entries is null.
        viewModel.weekGoodInfo.observe(this) {
            it?.let { it1 ->
                if (it.price.isNullOrEmpty()) {
                    return@observe
                }
                binding.weekRadiobutton.visibility = View.VISIBLE
                if (it.price?.get(0) != null && it.price?.get(1) != null) {
                    runOnUiThread {
                        binding.weekRadiobutton.text = String.format(
                            getString(R.string.weekly),
                            it.price?.get(0).toString() + it.price?.get(1)
                        )
                    }
                    val priceSummary =
                        "Week goodId=" + it.goodid + "  goodprice=" + it.price?.get(0) + "" + it.price?.get(
                            1
                        )

                }
                AppPrefs.saveGoodInfo("Week",it)
            }
        }

        // This mirrors the weekly observer, but the text goes to yearText and the info is cached
        // under "Year", which the pay button reads for monthRadiobutton.
        viewModel.yearGoodInfo.observe(this) { yearGoodInfo ->
            yearGoodInfo?.let { it ->
                if (it.price.isNullOrEmpty()) {
                    return@observe
                }
                binding.monthRadiobutton.visibility = View.VISIBLE
                if (it.price?.get(0) != null && it.price?.get(1) != null) {
                    runOnUiThread {
                        binding.yearText.text = String.format(
                            getString(R.string.yearly),
                            it.price?.get(0).toString() + it.price?.get(1)
                        )
                    }
                }
                AppPrefs.saveGoodInfo("Year",it)
            }
        }

        viewModel.perMonthPrice.observe(this@SubscribeActivity) {
            binding.monthPerText.text = String.format(getString(R.string.only_per_week), it)
        }
        // savePercent stays hidden until the first value arrives and then remains visible.
        viewModel.saveOffPercent.observe(this@SubscribeActivity) {
            binding.savePercent.visibility = View.VISIBLE
            binding.savePercent.text = String.format(getString(R.string.save_off), it)
        }

        viewModel.loading.observe(this) {
            if (it) {
                showLoadingOnUiThread()
            } else dismissLoadingDialog()
        }

        // The code picks the event set: 1 logs success events, 2 failure and 3 cancel, and any
        // other value logs nothing. The plan comes from the radio button checked when the result
        // arrives, not when pay was tapped.
        viewModel.purchaseResult.observe(this) {
            val typeName = intent.getStringExtra("typename")
            when(it){
                3->{
                    when (binding.payTypeGroup.getCheckedRadioButtonId()) {
                        R.id.month_radiobutton -> {
                            Analytics.logEvent(this,"Subscribe_result", "Yearly_Cancel")

                            typeName?.let { it1 -> Analytics.logEvent(this,"Yearly_Cancel", it1) }
                        }
                        R.id.week_radiobutton -> {
                            Analytics.logEvent(this,"Subscribe_result", "Weekly_Cancel")

                            typeName?.let { it1 -> Analytics.logEvent(this,"Weekly_Cancel", it1) }
                            
                        }
                    }
                }

                2->{
                    when (binding.payTypeGroup.getCheckedRadioButtonId()) {
                        R.id.month_radiobutton -> {
                            Analytics.logEvent(this,"Subscribe_result", "Yearly_Fail")

                            typeName?.let { it1 -> Analytics.logEvent(this,"Yearly_Fail", it1) }
                        }
                        R.id.week_radiobutton -> {
                            Analytics.logEvent(this,"Subscribe_result", "Weekly_Fail")

                            typeName?.let { it1 -> Analytics.logEvent(this,"Weekly_Fail", it1) }
                        }
                    }

                }

                1->{
                    when (binding.payTypeGroup.getCheckedRadioButtonId()) {
                        R.id.month_radiobutton -> {
                            Analytics.logEvent(this,"Subscribe_result", "Yearly_Success")
                            typeName?.let { it1 -> Analytics.logEvent(this,"Yearly_Success", it1) }
                            // The yearly success key event is named month_subscribe_success,
                            // following the radio button's id rather than the plan.
                            Analytics.logKeyEvent(this, "month_subscribe_success", "1")

                        }
                        R.id.week_radiobutton -> {
                            Analytics.logEvent(this,"Subscribe_result", "Weekly_Success")
                            typeName?.let { it1 -> Analytics.logEvent(this,"Weekly_Success", it1) }
                            Analytics.logKeyEvent(this, "week_subscribe_success", "1")

                        }
                    }

                }
            }


        }
    }


    /**
     * true shows buyLayout, subBg3 and subBg4 and hides bgBackground and notBuy; false reverses
     * all five.
     */
    private fun setVipVisibility(visible: Boolean) {
        if (visible) {
            binding.buyLayout.visibility = View.VISIBLE
            binding.subBg3.visibility = View.VISIBLE
            binding.subBg4.visibility = View.VISIBLE
            binding.bgBackground.visibility = View.GONE
            binding.notBuy.visibility = View.GONE
        } else {
            binding.buyLayout.visibility = View.GONE
            binding.subBg3.visibility = View.GONE
            binding.subBg4.visibility = View.GONE
            binding.bgBackground.visibility = View.VISIBLE
            binding.notBuy.visibility = View.VISIBLE
        }
    }



    /**
     * Returns the string stored under "token_str", passing "" as the default; the result is null
     * only when getInstance or getString returns null.
     */
    fun readToken(): String? {
        val sharePreferences: SpHelper? = SpHelper.getInstance()
        val token = sharePreferences?.getString("token_str", "")
        return token
    }
}
