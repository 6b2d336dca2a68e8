/*
 * Supplies the pages of a ViewPager2 for one input-module channel, creating each page as an
 * InputModuleChannelDetailItemFragment. The page count depends on the channel's value type. Every
 * page receives its position plus the same channel, usage configuration, coordinator and listener
 * the adapter was built with.
 */
package com.valretro.app.adapter.dashboard

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.valretro.app.fragment.logged.dashboard.inputmodulechannel.InputModuleChannelDetailFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.dashboard.inputmodulechannel.InputModuleChannelDetailItemFragment
import com.valretro.app.fragment.logged.dashboard.inputmodulechannel.InputModuleChannelDetailListener
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel
import com.valretro.app.model.install.inputmodule.InputModuleInputValueTypeEnumModel
import com.valretro.app.model.usage.UsagesConfigurationModel

class InputModuleChannelDetailItemPagerAdapter(
        private val usagesConfiguration: UsagesConfigurationModel,
        val inputModuleInputChannel: InputModuleInputChannelModel,
        parentFragment: Fragment,
        val coordinator: InputModuleChannelDetailFragmentNavigationCoordinator,
        val listener: InputModuleChannelDetailListener,
        var tabSelectedMethod: (() -> Unit)?
) : FragmentStateAdapter(parentFragment) {
    /**
     * Starts from usagesConfiguration.calculateItemCountByRetention() but is mutable, and
     * getItemCount reads it on every call.
     */
    var count = usagesConfiguration.calculateItemCountByRetention()

    override fun getItemCount(): Int {
        // Only CUMULATIVE channels are paged by count; any other value type yields exactly one
        // page, e.g. count 7 with a non-cumulative channel still gives 1.
        return if (inputModuleInputChannel.valueType == InputModuleInputValueTypeEnumModel.CUMULATIVE) count else 1
    }

    override fun createFragment(position: Int): Fragment {
        // tabSelectedMethod is read here, so each page gets whatever value, possibly null, the
        // property holds when that page is created.
        return InputModuleChannelDetailItemFragment.newInstance(position, inputModuleInputChannel, usagesConfiguration, coordinator, listener, tabSelectedMethod)
    }
}
