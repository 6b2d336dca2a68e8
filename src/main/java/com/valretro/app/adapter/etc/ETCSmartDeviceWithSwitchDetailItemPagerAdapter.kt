/*
 * Provides the pages of a ViewPager2 for one device, one page per retention period. Each page is
 * an ETCSmartDeviceWithSwitchDetailItemFragment. It gets its own position together with the shared
 * device id, usage configuration, listener, coordinator and tab-selected callback.
 */
package com.valretro.app.adapter.etc

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.valretro.app.fragment.logged.etc.detail.ETCSmartDeviceWithSwitchDetailFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.etc.detail.ETCSmartDeviceWithSwitchDetailItemFragment
import com.valretro.app.fragment.logged.etc.detail.ETCSmartDeviceWithSwitchDetailListener
import com.valretro.app.model.usage.UsagesConfigurationModel

class ETCSmartDeviceWithSwitchDetailItemPagerAdapter(private val usagesConfiguration: UsagesConfigurationModel,
                                                      val deviceId: String,
                                                      parentFragment: Fragment,
                                                      val listener: ETCSmartDeviceWithSwitchDetailListener,
                                                      val coordinator: ETCSmartDeviceWithSwitchDetailFragmentNavigationCoordinator,
                                                      var tabSelectedMethod: (() -> Unit)?) : FragmentStateAdapter(parentFragment) {

    /**
     * Computed once, at construction, from the configuration's retention. Assigning a new value
     * changes what getItemCount reports. The pager only picks up the change once the adapter's
     * data change is notified.
     */
    var count = usagesConfiguration.calculateItemCountByRetention()

    override fun getItemCount(): Int = count

    /**
     * Passes the current value of tabSelectedMethod into each new page. Fragments created before a
     * reassignment keep the callback they were given.
     */
    override fun createFragment(position: Int): Fragment = ETCSmartDeviceWithSwitchDetailItemFragment.newInstance(
            position,
            deviceId,
            usagesConfiguration,
            listener,
            coordinator,
            tabSelectedMethod
    )
}
