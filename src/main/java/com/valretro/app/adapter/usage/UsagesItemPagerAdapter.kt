/*
 * Supplies one UsagesItemFragment per pager page. Each fragment gets its position, the shared
 * configuration, the listener, the navigation coordinator and the current tab callback.
 */
package com.valretro.app.adapter.usage

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.valretro.app.fragment.logged.usage.UsagesItemFragment
import com.valretro.app.fragment.logged.usage.UsagesListener
import com.valretro.app.fragment.logged.usage.UsagesNavigationCoordinator
import com.valretro.app.model.usage.UsagesConfigurationModel

class UsagesItemPagerAdapter(private val usagesConfiguration: UsagesConfigurationModel,
                             parentFragment: Fragment,
                             val coordinator: UsagesNavigationCoordinator,
                             val listener: UsagesListener, var tabSelectedMethod: (() -> Unit)?) : FragmentStateAdapter(parentFragment) {

    /**
     * Page count comes from the configuration's retention. Changing it later needs an adapter
     * notification before the pager shows the new count.
     */
    var count = usagesConfiguration.calculateItemCountByRetention()

    override fun getItemCount(): Int {
        return count
    }

    /**
     * tabSelectedMethod is read at each call, so newInstance receives whatever callback is set at
     * that moment, possibly null.
     */
    override fun createFragment(position: Int): Fragment {
        return UsagesItemFragment.newInstance(position, usagesConfiguration, listener, coordinator, tabSelectedMethod)
    }
}
