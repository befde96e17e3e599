/*
 * Gives ViewPager2 a fixed number of pages, each a new TextFragment created without arguments, so
 * all pages start alike.
 */
package com.obvinix.ai.art.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.obvinix.ai.art.fargments.TextFragment

class TextAdapter (
    fa: FragmentActivity,
    private val itemCount:Int
): FragmentStateAdapter(fa) {
    override fun getItemCount(): Int = itemCount

    override fun createFragment(position: Int): Fragment {
        return TextFragment()
    }
}
