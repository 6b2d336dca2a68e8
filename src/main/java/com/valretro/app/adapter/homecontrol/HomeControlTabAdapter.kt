/*
 * Feeds a view pager two fixed pages, a smart-device overview covering all device types and a
 * scenes page, and takes each tab title from that page fragment's subtitle resource.
 */
package com.valretro.app.adapter.homecontrol

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.valretro.app.safeLet
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.fragment.logged.homecontrol.devices.DevicesControlTypeEnumModel
import com.valretro.app.fragment.logged.homecontrol.devices.SmartDevicesOverviewFragment
import com.valretro.app.fragment.logged.homecontrol.scenes.HomeControlScenesFragment

class HomeControlTabAdapter(fm: FragmentManager, private val context: Context? = null) : FragmentStatePagerAdapter(fm) {

    /**
     * Both fragments are built once, when the adapter is built, and getItem hands back these same
     * instances, so position 0 is always devices and position 1 is always scenes.
     */
    private val fragments = arrayOf<BaseValretroFragment>(
        SmartDevicesOverviewFragment.newInstance(DevicesControlTypeEnumModel.ALL),
        HomeControlScenesFragment.newInstance()
    )

    override fun getItem(position: Int): BaseValretroFragment = fragments[position]

    /**
     * Whenever safeLet yields null, the tab title is an empty string rather than null.
     */
    override fun getPageTitle(position: Int): String =
        safeLet(context, getItem(position).subTitleResId) { obtainedContext, subtitleResId ->
            obtainedContext.getString(subtitleResId)
        } ?: ""

    override fun getCount(): Int = fragments.size
}
