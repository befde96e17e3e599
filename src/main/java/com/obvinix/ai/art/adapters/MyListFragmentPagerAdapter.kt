/*
 * Gives a ViewPager2, hosted by any fragment manager and lifecycle, a fixed number of pages, each
 * built by TempleItemFragment.newInstance with its own position.
 */
package com.obvinix.ai.art.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.obvinix.ai.art.fargments.TempleItemFragment

class MyListFragmentPagerAdapter(
    fm: FragmentManager,
    lifecycle: Lifecycle,
    private val pageCount: Int
) : FragmentStateAdapter(fm, lifecycle) {
    override fun createFragment(position: Int): Fragment {
        return TempleItemFragment.newInstance(position)
    }


    /**
     * Ids default to the position, so only 0 to pageCount - 1 are kept.
     */
    override fun containsItem(itemId: Long): Boolean {
        return itemId >= 0L && itemId < itemCount
    }

    override fun getItemCount(): Int {
        return pageCount
    }

}
