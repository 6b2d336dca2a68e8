/*
 * Pages detail fragments for one appliance inside a parent fragment using ViewPager2's
 * FragmentStateAdapter. Each page is an ApplianceDetailItemFragment that receives its position
 * plus the shared configuration, listener, coordinator and tab callback.
 */
package com.valretro.app.adapter.appliance

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.valretro.app.fragment.logged.appliance.ApplianceDetailApiListener
import com.valretro.app.fragment.logged.appliance.ApplianceDetailItemFragment
import com.valretro.app.fragment.logged.appliance.ApplianceDetailNavigationCoordinator
import com.valretro.app.model.SourceTypeEnumModel
import com.valretro.app.model.usage.UsagesConfigurationModel

class ApplianceDetailItemPagerAdapter(private val usagesConfiguration: UsagesConfigurationModel, val applianceId: String, val sourceType: SourceTypeEnumModel?, parentFragment: Fragment, val coordinator: ApplianceDetailNavigationCoordinator, val listener: ApplianceDetailApiListener, var tabSelectedMethod: (() -> Unit)?): FragmentStateAdapter(parentFragment) {

    /**
     * Computed once from the retention settings. It is a var so it can be changed later, and
     * ViewPager2 only sees the change after a notify call.
     */
    var count: Int = usagesConfiguration.calculateItemCountByRetention()

    override fun getItemCount(): Int {
        // NILM sources always show a single page, regardless of count.
        return if(sourceType == SourceTypeEnumModel.NILM) {
            1
        } else {
            count
        }
    }

    override fun createFragment(position: Int): ApplianceDetailItemFragment {
        return ApplianceDetailItemFragment.newInstance(position, applianceId, usagesConfiguration, listener, coordinator, tabSelectedMethod)
    }
}
