/*
 * Feeds a fixed number of pages to a ViewPager2 and creates a fresh fragment for each position,
 * with any position past 2 falling back to another StyleFragment.
 */
package com.obvinix.ai.art.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.obvinix.ai.art.fargments.ImageToImageFragment
import com.obvinix.ai.art.fargments.MainFragment
import com.obvinix.ai.art.fargments.StyleFragment

class MyFunFragmentPagerAdapter(activity: FragmentActivity, private val pageCount: Int) :
    FragmentStateAdapter(activity) {

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> ImageToImageFragment()
            1 -> MainFragment()
            2 -> StyleFragment()
            else -> StyleFragment()
        }
    }


    /**
     * This matches the base adapter's default ids, which equal the position, so ids 0 to pageCount
     * - 1 count as present.
     */
    override fun containsItem(itemId: Long): Boolean {
        return itemId >= 0 && itemId < itemCount
    }

    override fun getItemCount(): Int {
        return pageCount

    }

}
