/*
 * Hosts three generation pages in a ViewPager2 with swiping turned off, so pages change only
 * through a TabLayout whose tabs use a custom title view. A TabLayoutMediator builds the tabs. The
 * fragment then selects tab 1, and only after that adds a listener that recolors titles, records
 * tabIndex and logs analytics events. Finally, the host intent's jumpindex extra can move to
 * another tab. Any emission of templateData from the AppResViewModel moves back to tab 1.
 */
package com.obvinix.ai.art.fargments

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.obvinix.ai.art.R
import com.obvinix.ai.art.adapters.MyFunFragmentPagerAdapter
import com.obvinix.ai.art.databinding.FragmentChoiceBinding
import com.obvinix.ai.art.models.netwokparm.AiTemplateData
import com.obvinix.ai.art.viewmodels.AppResViewModel
import com.obvinix.architecture.page.BaseVMFragment
import unnamed.Analytics
import unnamed.ColorHelper

class ChoiceFragment : BaseVMFragment<FragmentChoiceBinding>() {

    /**
     * Created on first use through getViewModel; getAppResViewModel exposes this same instance.
     */
    private val viewModel by lazy {
        getViewModel(AppResViewModel::class.java)
    }

    /**
     * Position of the selected tab as last reported to the listener. It starts at 0 and is not
     * changed by selections made before the listener is added, such as the initial selection of
     * tab 1.
     */
    var tabIndex = 0
    fun getAppResViewModel(): AppResViewModel {
        return viewModel
    }


    override fun initData() {
        super.initData()
        // The observer is registered only while the fragment has an activity.
        activity?.let {
            // Any emission of template data, including null, switches to tab 1 (text to art). The
            // view is the lifecycle owner.
            getAppResViewModel().templateData.observe(viewLifecycleOwner) { _: AiTemplateData? ->
                binding.choiceTablayout.selectTab(binding.choiceTablayout.getTabAt(1))
            }
        }
    }

    override fun initView() {
        activity?.let {
            // Logged once per view creation, in addition to the same event logged each time tab 0
            // is selected.
            Analytics.logEvent(it, "Img2Img_Open", "1")
        }
        // If the fragment has no activity, the adapter is null and the pager has no pages.
        val adapter = activity?.let { MyFunFragmentPagerAdapter(it, 3) }
        binding.funViewPager.adapter = adapter
        binding.funViewPager.isUserInputEnabled = false

        TabLayoutMediator(
            binding.choiceTablayout, binding.funViewPager
        ) { tab: TabLayout.Tab, position: Int ->
            val view = View.inflate(activity, R.layout.main_custom_tab_layout, null)
            val titleText: TextView = view.findViewById(R.id.tab_title_text)
            // The cast requires the title view's parent in main_custom_tab_layout to be a
            // FrameLayout; any other parent throws ClassCastException here.
            val params = titleText.layoutParams as FrameLayout.LayoutParams
            tab.setCustomView(view)
            // Tab 0 starts in text_white and tabs 1 and 2 in text_white3, matching the pager's
            // first page. Every case applies the same centered gravity.
            when (position) {
                0 -> {
                    params.gravity = Gravity.CENTER
                    titleText.setTextColor(ColorHelper.getColor(R.color.text_white))
                    titleText.text = resources.getString(R.string.imgtoart)
                    titleText.layoutParams = params
                }
                1 -> {
                    params.gravity = Gravity.CENTER
                    titleText.setTextColor(ColorHelper.getColor(R.color.text_white3))
                    titleText.text = resources.getString(R.string.texttoart)
                    titleText.layoutParams = params

                }
                2 -> {
                    params.gravity = Gravity.CENTER
                    titleText.setTextColor(ColorHelper.getColor(R.color.text_white3))
                    titleText.text = resources.getString(R.string.style_mytext)
                    titleText.layoutParams = params
                }
            }

        }.attach()
        // Tab 1 (text to art) is the first page shown; the tabs exist only once the mediator is attached.
        binding.choiceTablayout.selectTab(binding.choiceTablayout.getTabAt(1))
        // Added after the initial selectTab, so that selection fires none of these callbacks.
        binding.choiceTablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Selected and unselected tabs swap title colors between text_white and
                // text_white3. The null checks skip tabs without the custom view.
                val titleText = tab?.customView?.findViewById<TextView>(R.id.tab_title_text)
                titleText?.setTextColor(ColorHelper.getColor(R.color.text_white))
                // Each case stores the position in tabIndex and logs a Generate_tab event. Tabs 0
                // and 1 also log an Open event; tab 2 does not.
                when (tab?.position) {
                    0 -> {
                        tabIndex = 0
                        activity?.let {
                            Analytics.logEvent(it, "Generate_tab", "Img")
                        }
                        activity?.let {
                            Analytics.logEvent(it, "Img2Img_Open", "1")
                        }
                    }
                    1 -> {
                        tabIndex = 1
                        activity?.let {
                            Analytics.logEvent(it, "Generate_tab", "Text")
                        }
                        activity?.let {
                            Analytics.logEvent(it, "Text2Img_Open", "1")
                        }
                    }
                    2 -> {
                        tabIndex = 2
                        activity?.let {
                            Analytics.logEvent(it, "Generate_tab", "AI Cartoon")
                        }
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val titleText = tab?.customView?.findViewById<TextView>(R.id.tab_title_text)
                titleText?.setTextColor(ColorHelper.getColor(R.color.text_white3))
            }

            // Reselecting does nothing, so calling selectTab on the already selected tab logs no
            // event.
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        // jumpindex is one-based: 1, 2 and 3 pick tabs 0, 1 and 2, while a missing extra (read as
        // 0) or any other value keeps tab 1. For example, jumpindex 2 reselects tab 1, which only
        // reaches onTabReselected, so tabIndex stays 0 and nothing is logged. jumpindex 1 selects
        // tab 0, which logs Generate_tab Img and Img2Img_Open and sets tabIndex to 0.
        when (activity?.intent?.getIntExtra("jumpindex", 0)) {
            1 -> {
                binding.choiceTablayout.selectTab(binding.choiceTablayout.getTabAt(0))
            }
            2 -> {
                binding.choiceTablayout.selectTab(binding.choiceTablayout.getTabAt(1))
            }
            3 -> {
                binding.choiceTablayout.selectTab(binding.choiceTablayout.getTabAt(2))
            }
        }

    }


}
