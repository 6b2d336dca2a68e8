/*
 * Shows a fixed two-page tab pager, with a favourites overview of smart devices first and the full
 * ETC control page second. The page fragments are created once, when the adapter is built, and the
 * same instances are returned every time. Each page title comes from its fragment's subtitle
 * resource.
 */
package com.valretro.app.adapter.etc

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.fragment.logged.etc.ETCControlAllFragment
import com.valretro.app.fragment.logged.homecontrol.devices.DevicesControlTypeEnumModel
import com.valretro.app.fragment.logged.homecontrol.devices.SmartDevicesOverviewFragment

class ETCControlTabAdapter(fm: FragmentManager,
                           private val context: Context? = null,
                           val showTabBar: Boolean? = true) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Built eagerly, once per adapter. Position 0 is the favourites overview and position 1 is the
     * all page, and both receive showTabBar. getCount reports this array's size, so adding a page
     * here also adds a tab.
     */
    private val fragments: Array<BaseValretroFragment> = arrayOf(
            SmartDevicesOverviewFragment.newInstance(DevicesControlTypeEnumModel.FAVOURITES, showTabBar),
            ETCControlAllFragment.newInstance(showTabBar)
    )

    override fun getItem(position: Int): BaseValretroFragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): String {
        // Falls back to an empty title when the fragment has no subtitle resource or when the
        // adapter was built without a context, which is the default.
        return getItem(position).subTitleResId?.let { context?.getString(it) } ?: ""
    }

    override fun getCount(): Int {
        return fragments.size
    }
}
