/*
 * Feeds a fixed number of pages to a ViewPager2 and builds a new fragment for each position, with
 * any position past 2 falling back to ChoiceFragment. Each page gets an id offset by 100, and
 * containsItem checks that id when deciding which restored fragments still belong.
 */
package com.obvinix.ai.art.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.obvinix.ai.art.fargments.ChoiceFragment
import com.obvinix.ai.art.fargments.HistoryFragment
import com.obvinix.ai.art.fargments.NewTemplateFragment

class MyFragmentPagerAdapter(activity: FragmentActivity, private val pageCount: Int) :
    FragmentStateAdapter(activity) {

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> NewTemplateFragment()
            1 -> ChoiceFragment()
            2 -> HistoryFragment()
            else -> ChoiceFragment()
        }
    }


    override fun containsItem(itemId: Long): Boolean {
        return itemId >= 100L && itemId < 100L + itemCount
    }

    /**
     * Position 2 gets id 102, so with pageCount 3 only ids 100 to 102 pass containsItem.
     */
    override fun getItemId(position: Int): Long {
        return (100L + position)
    }

    override fun getItemCount(): Int {
        return pageCount

    }

}
