/*
 * Feeds a ViewPager2 with fragments registered beforehand through addFragment, in insertion order;
 * the page count is the list size.
 */
package app.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.ui.base.BaseNetworkFragment

class ContactViewPagerAdapter (
    fm: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fm, lifecycle){
    private val fragments = arrayListOf<Fragment>()

    fun addFragment(fragment: BaseNetworkFragment) {
        fragments.add(fragment)
    }

    override fun getItemCount(): Int = fragments.size

    /**
     * Returns the stored instance rather than building a new one, so positions must stay below the
     * number of added fragments.
     */
    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }
}
