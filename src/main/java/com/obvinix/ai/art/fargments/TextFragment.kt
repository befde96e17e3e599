/*
 * Shows the words of one text category in a two-row horizontal grid and reports a tapped word back
 * to the shared view model. initView sets the layout and spacing first. initData then observes
 * textTabPosition, and each emitted index reloads the categories, picks one, splits its first
 * template's config into words and attaches a new adapter.
 */
package com.obvinix.ai.art.fargments

import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obvinix.ai.art.adapters.GridItemDecoration
import com.obvinix.ai.art.adapters.WithTextAdapter
import com.obvinix.ai.art.databinding.FragmentTextBinding
import com.obvinix.ai.art.models.locationdata.ClassData
import com.obvinix.ai.art.viewmodels.AppResViewModel
import com.obvinix.architecture.page.BaseVMFragment
import unnamed.Analytics
import unnamed.DensityUtil
import unnamed.SpHelper

class TextFragment : BaseVMFragment<FragmentTextBinding>() {
    val appResModel: AppResViewModel by lazy { getViewModel(AppResViewModel::class.java) }

    /**
     * Replaced on every tab emission. It stays null when neither the cached JSON nor
     * effect53Result supplies categories, and then no adapter is built.
     */
    private var data: List<ClassData>? = java.util.ArrayList()

    override fun initView() {
        // Two rows that scroll sideways, so words flow across rather than down.
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL)
        binding.recyList.layoutManager = layoutManager
        binding.recyList.addItemDecoration(GridItemDecoration(DensityUtil.dp2px(16f)))
    }

    override fun initData() {
        super.initData()
        activity?.let { owner ->
            appResModel.textTabPosition.observe(owner) {

                // Without a cached list, fall back to the loaded resource data
                val jsonString = SpHelper.getInstance()?.getString("texttitlelist", "")
                data = if (jsonString == "") {
                    val mainData = appResModel.effect53Result.value
                    mainData?.textTitleListData?.category
                } else {
                    Gson().fromJson(jsonString, object : TypeToken<List<ClassData>>() {}.type)
                }

                // Stays null when the chosen category has no detail or its first entry has no
                // config. The adapter is still created, with null.
                var finalList: List<String>? = null
                // The emitted position, or 0 when it is null, must be a valid index into this
                // list.
                data?.let { list ->
                    val selectedStylelist = list[it ?: 0].detail?.firstOrNull()?.config
                    if (selectedStylelist != null) {
                        // For example, config "sun,moon,star" gives three words. Spaces around
                        // commas stay inside the words.
                        finalList = selectedStylelist.split(",")
                    }

                    activity?.let { act ->
                        val adapter = WithTextAdapter(act, finalList)
                        binding.recyList.adapter = adapter

                        adapter.setMOnItemClickListener(object : WithTextAdapter.OnItemClickListener {
                            override fun onItemClick(string: String) {
                                // postValue hands the word to observers of pickedWord on the main
                                // thread after this handler returns.
                                appResModel.pickedWord.postValue(string)
                                Analytics.logEvent(activity!!, "Words_create", "1")
                            }
                        })
                    }
                }
            }
        }
    }

}
