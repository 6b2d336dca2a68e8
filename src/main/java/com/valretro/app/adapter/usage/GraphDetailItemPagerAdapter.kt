/*
 * Supplies one GraphDetailItemFragment per pager page. Each fragment gets its page position plus
 * the same configuration, usage types, listener and optional appliance, measurement and input
 * channel values given to this adapter.
 */
package com.valretro.app.adapter.usage

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.valretro.app.fragment.logged.usage.GraphDetailItemFragment
import com.valretro.app.fragment.logged.usage.GraphDetailListener
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel
import com.valretro.app.model.usage.UsageTypeEnumModel
import com.valretro.app.model.usage.UsagesConfigurationModel

class GraphDetailItemPagerAdapter(private val usagesConfiguration: UsagesConfigurationModel,
                                  val possibleUsageTypes: List<UsageTypeEnumModel>,
                                  val applianceId: String? = null,
                                  val measurementId: String? = null,
                                  val inputChannel: InputModuleInputChannelModel? = null,
                                  parentFragment: Fragment,
                                  val listener: GraphDetailListener) : FragmentStateAdapter(parentFragment) {

    /**
     * Computed once from the configuration's retention at construction. It is a var so callers can
     * change the page count, but the pager only picks up a new value once the adapter is notified
     * of the change.
     */
    var count = usagesConfiguration.calculateItemCountByRetention()

    override fun getItemCount(): Int {
        return count
    }

    /**
     * The position is passed through, so each page can tell which slice of the configured range it
     * shows.
     */
    override fun createFragment(position: Int): Fragment {
        return GraphDetailItemFragment.newInstance(position, usagesConfiguration, possibleUsageTypes, listener, applianceId, measurementId, inputChannel)
    }
}
