/*
 * Supplies ViewPager2 pages for the live metered load named by measurementId, one
 * LiveMeteredLoadItemFragment per position. The page count comes from count, and each page gets
 * its position plus the shared configuration, listener, coordinator and callback.
 */
package com.valretro.app.adapter.dashboard

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.valretro.app.fragment.logged.dashboard.LiveMeteredLoadFragmentListener
import com.valretro.app.fragment.logged.dashboard.LiveMeteredLoadFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.dashboard.LiveMeteredLoadItemFragment
import com.valretro.app.model.usage.UsagesConfigurationModel

class LiveMeteredLoadItemPagerAdapter(
    private val usagesConfiguration: UsagesConfigurationModel,
    val measurementId : String,
    parentFragment: Fragment,
    val coordinator: LiveMeteredLoadFragmentNavigationCoordinator,
    val listener: LiveMeteredLoadFragmentListener,
    var tabSelectedMethod: (() -> Unit)?
) : FragmentStateAdapter(parentFragment) {
    /**
     * Initialized from the usage configuration and read on every getItemCount call, so assigning
     * it changes the reported page count.
     */
    var count = usagesConfiguration.calculateItemCountByRetention()

    override fun getItemCount(): Int = count

    override fun createFragment(position: Int): Fragment {
        // listener is passed before coordinator here, the reverse of the constructor order;
        // tabSelectedMethod is read at the moment each page is created.
        return LiveMeteredLoadItemFragment.newInstance(position, measurementId, usagesConfiguration, listener, coordinator, tabSelectedMethod)
    }
}
