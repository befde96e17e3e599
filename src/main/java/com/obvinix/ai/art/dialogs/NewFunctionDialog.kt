/*
 * Shows a paged feature guide in a dialog. setPageList hands image resource ids to initBanner,
 * which fills the pager, registers this dialog as the adapter's listener and logs an analytics
 * event for each of the first three pages shown. The next button calls goNextPage, which steps
 * forward through pages 0 and 1. From any later page it stores a shown flag and a timestamp
 * through SpHelper, opens SubscribeActivity for users not marked VIP, and dismisses the dialog.
 * The title text gets two tappable links that open web pages. setPageList reads the pager from
 * binding, so it needs the view to exist.
 */
package com.obvinix.ai.art.dialogs

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.obvinix.ai.art.R
import com.obvinix.ai.art.SubscribeActivity
import com.obvinix.ai.art.adapters.NewFunBannerAdapter
import com.obvinix.ai.art.databinding.NewFuntionLayoutBinding
import com.obvinix.architecture.page.BaseVMDialog
import com.zhpan.bannerview.BannerViewPager
import unnamed.AppPrefs
import unnamed.Analytics
import unnamed.AppKeys
import unnamed.SpHelper

class NewFunctionDialog : BaseVMDialog<NewFuntionLayoutBinding>(),
    NewFunBannerAdapter.BannerListener {

    /**
     * Created only by initBanner. It stays null if setPageList was never called or no activity was
     * attached at that time, and then onResume skips its refresh.
     */
    private var adapter: NewFunBannerAdapter? = null

    override fun initView() {
        binding.nextbtn.setOnClickListener {
            onNextButtonClick(
                it
            )
        }
        setupTitleLinks()
    }

    override fun onResume() {
        super.onResume()
        // Rebinds only the page now visible when the dialog returns to the foreground.
        adapter?.notifyItemChanged(binding.newFunPager.currentItem)
    }

    /**
     * Called from goNextPage only for users not marked VIP. The event is logged only while a
     * context is attached.
     */
    fun openSubscribe() {
        context?.let {
            Analytics.logEvent(it, "Guidance_Subcribe", "1")

        }
        val intent = Intent(context, SubscribeActivity::class.java)
        intent.putExtra("typename", "index_start")
        startActivity(intent)
    }

    private fun onNextButtonClick(view: View) {
        goNextPage()
    }

    /**
     * Pages 0 and 1 advance with a smooth scroll, and any other position ends the guide. For
     * example, with three images the taps go 0→1, then 1→2, and the tap on page 2 finishes.
     */
    override fun goNextPage() {
        when (binding.newFunPager.currentItem) {
            0 -> {
                binding.newFunPager.setCurrentItem(1, true)
            }

            1 -> {
                binding.newFunPager.setCurrentItem(2, true)
            }

            else -> {
                // Last page: remember the guide was shown, offer the subscription to non-VIP users and close
                SpHelper.getInstance()?.putBoolean(AppKeys.getNewFunctionKey(), true)
                // Stores the current epoch time in milliseconds next to the shown flag.
                SpHelper.getInstance()?.putLong("ToDay_ISFRST_OPEN_TIME", System.currentTimeMillis())
                // `!= true` treats both a false flag and missing user data as not VIP, so both
                // cases open the subscription screen.
                if (AppPrefs.getUserData(context)?.isVip != true) {
                    this.openSubscribe()
                }
                // The dismiss is posted through the next button's view with a 100 ms delay, so it
                // runs on the main thread after startActivity has already been issued.
                binding.nextbtn.postDelayed({
                    dismissDelayed()
                }, 100)

            }
        }
    }

    private fun dismissDelayed() {
        this.dismiss()
    }

    fun setPageList(imageList: List<Int>) {
        initBanner(imageList)
    }

    fun setupTitleLinks() {
        val fullText = resources.getString(R.string.wecome_plicoy_title)

        val spannable = SpannableString(fullText)

        val color = activity?.getColor(R.color.white)
        val textColor = if (color != null) {
            ForegroundColorSpan(color)
        } else null
        // Both spans use the same white color: textColor goes on the terms link and linkColor on
        // the privacy link. Each one is null when no activity is attached.
        val linkColor = activity?.getColor(R.color.white)?.let { ForegroundColorSpan(it) }

        val termsofuse = resources.getString(R.string.termsofuse)
        val privacyPolicy =  resources.getString(R.string.privacypolicy)
        // indexOf finds only the first occurrence. Both link texts must appear in fullText,
        // because a start of -1 would make setSpan throw.
        val termsOfUseStart = fullText.indexOf(termsofuse)
        val privacyPolicyStart = fullText.indexOf(privacyPolicy)

        // Each span opens its page with an ACTION_VIEW intent, so the system picks the app that
        // handles it.
        val termsOfUseSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val browserIntent =
                    Intent(
                        Intent.ACTION_VIEW,
                        "https://www.company.example/terms-of-service.html".let { url: String? ->
                            Uri.parse(
                                url
                            )
                        })
                startActivity(browserIntent)
            }
        }

        val privacyPolicySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val browserIntent =
                    Intent(
                        Intent.ACTION_VIEW,
                        "https://www.company.example/privacy-policy.html".let { url: String? ->
                            Uri.parse(
                                url
                            )
                        })
                startActivity(browserIntent)
            }
        }

        // SPAN_EXCLUSIVE_INCLUSIVE means text inserted right after a link would extend it, while
        // text inserted right before it would not.
        spannable.setSpan(
            termsOfUseSpan,
            termsOfUseStart,
            termsOfUseStart + termsofuse.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        spannable.setSpan(
            privacyPolicySpan,
            privacyPolicyStart,
            privacyPolicyStart + privacyPolicy.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )

        // The color spans cover exactly the same ranges as the clickable spans.
        spannable.setSpan(
            textColor,
            termsOfUseStart,
            termsOfUseStart + termsofuse.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        spannable.setSpan(
            linkColor,
            privacyPolicyStart,
            privacyPolicyStart + privacyPolicy.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        binding.textTitle.text = spannable
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        binding.textTitle.movementMethod = LinkMovementMethod.getInstance()
    }


    /**
     * Returns without changing anything if no activity is attached. setLifecycleRegistry ties the
     * banner to this dialog's lifecycle, and create(list) builds one page per image id. Each call
     * makes a new adapter and registers one more page callback on the same pager.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun initBanner(list: List<Int>) {
        (binding.newFunPager as BannerViewPager<Int>).apply {
            val fragmentAct = activity ?: return
            this@NewFunctionDialog.adapter = NewFunBannerAdapter(fragmentAct)
            this@NewFunctionDialog.adapter?.setListener(this@NewFunctionDialog)
            this.setAdapter(this@NewFunctionDialog.adapter)
            this.setLifecycleRegistry(this@NewFunctionDialog.lifecycle)
            this.create(list)
            this.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Only positions 0 to 2 are logged. A fourth or later page logs nothing.
                    when(position){
                       0 -> {
                           this@NewFunctionDialog.context?.let {
                               Analytics.logEvent(it, "Guidance_Page_Open_1", "1")

                           }
                       }
                        1 -> {
                            this@NewFunctionDialog.context?.let {
                                Analytics.logEvent(it, "Guidance_Page_Open_2", "1")

                            }
                        }
                        2 -> {
                            this@NewFunctionDialog.context?.let {
                                Analytics.logEvent(it, "Guidance_Page_Open_3", "1")

                            }
                        }
                    }
                }
            })
        }
    }

}
