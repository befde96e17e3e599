/*
 * Shows template categories as tabs over a ViewPager2, loading them from a JSON string cached in
 * SpHelper when one exists and otherwise requesting them through AppResViewModel. initData
 * registers observers whose results rebind the pager and refresh the cache. initView either
 * decodes the cache or issues the request, and wires pull-to-refresh to the same request.
 * bindTemplateList rebuilds the tab strip and adapter on each call and restores the last selected
 * page when it still exists.
 */
package com.obvinix.ai.art.fargments

import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.obvinix.ai.art.R
import com.obvinix.ai.art.adapters.MyListFragmentPagerAdapter
import com.obvinix.ai.art.databinding.FragmentNewTemplateBinding
import com.obvinix.ai.art.models.locationdata.ClassData
import com.obvinix.ai.art.viewmodels.AppResViewModel
import com.obvinix.architecture.page.BaseVMFragment
import com.google.gson.reflect.TypeToken
import unnamed.SpHelper

class NewTemplateFragment : BaseVMFragment<FragmentNewTemplateBinding>() {

    private val appResViewModel by lazy { getViewModel(AppResViewModel::class.java) }
    /**
     * The page last shown. Each rebind tries to reselect it and falls back to the first tab when
     * the new list is shorter; for example, index 3 with 2 categories selects tab 0.
     */
    var selectedPageIndex = 0;
    open override fun initData() {
        super.initData()
        appResViewModel.run {
            // The fetched categories are bound, then cached as JSON so the next initView can skip
            // the request. A result without a category list only ends the refresh.
            effect88Result.observe(activity ?: return) {
                val categories = it?.templateListData?.category
                if (categories != null) {
                    bindTemplateList(categories)
                    val gson = com.google.gson.Gson()
                    val json = gson.toJson(categories)
                    SpHelper.getInstance()?.putString("templatelist",json)
                }
                binding.bodyLayout.finishRefresh()
            }
            // Errors only stop the refresh indicator, so the pages already bound stay in place.
            errorResult.observe(activity ?: return) {
                binding.bodyLayout.finishRefresh()
            }
        }
    }
    open override fun initView() {
        var strtemplateList = SpHelper.getInstance()?.getString("templatelist","")
        // The "" default passed to getString means nothing has been cached yet, so the list is
        // fetched with the same arguments the refresh uses.
        if(strtemplateList == ""){
            appResViewModel.getNowTempleList(null,false,1,10000,"effect88")
        }else{
            val gson = com.google.gson.Gson()
            val typeToken = object : TypeToken<List<ClassData>>() {}
            // The TypeToken supplies the List<ClassData> element type, which generic erasure would
            // otherwise hide from Gson at runtime.
            val list: List<ClassData> = gson.fromJson<List<ClassData>>(strtemplateList, typeToken.type)
            bindTemplateList(list)
        }


        // Pull-to-refresh always makes the request, and the effect88Result observer then
        // overwrites the cached JSON.
        binding.bodyLayout.setOnRefreshListener {
            appResViewModel.getNowTempleList(null,false,1,10000,"effect88")
        }
    }
    private fun bindTemplateList(
        templateListData: List<ClassData>
    ) {
        // The tab strip is hidden when there is one category or none.
        if(templateListData.size > 1){
            binding.templatelistTablayout.setVisibility(View.VISIBLE)
        }else{
            binding.templatelistTablayout.setVisibility(View.GONE)
        }

        val tabMediator = TabLayoutMediator(
            binding.templatelistTablayout, binding.viewPager, false, true
        ) { tab: TabLayout.Tab, position: Int ->
            val view = View.inflate(activity, R.layout.main_custom_tab_layout, null)
            val titleText = view.findViewById<TextView>(R.id.tab_title_text)
            tab.setCustomView(view)
            // Tab titles use the English translation of each category title.
            titleText.setText(templateListData[position].title?.translate?.en)
        }
        // Keeps selectedPageIndex in step with swipes and tab clicks.
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                selectedPageIndex = position;
            }
        })
        // 创建 adapter
        val adapter = MyListFragmentPagerAdapter(this.childFragmentManager,this.lifecycle,templateListData.size)
        // 设置 adapter
        binding.viewPager.adapter = adapter
        // Up to five pages on each side of the current one are kept alive offscreen.
        binding.viewPager.offscreenPageLimit = 5
        // 绑定, 注意：绑定必须在 Adapter 设置之后
        tabMediator.attach()
        if(selectedPageIndex < templateListData.size){
            binding.templatelistTablayout.getTabAt(selectedPageIndex)?.select()
        }else{
            binding.templatelistTablayout.getTabAt(0)?.select()
        }

    }

}
