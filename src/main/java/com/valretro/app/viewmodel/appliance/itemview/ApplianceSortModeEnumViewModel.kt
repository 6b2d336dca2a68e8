/*
 * Sort options for the appliance list. Each option supplies a title string through
 * SelectEnumModelInterface, so the options can be shown as a selectable list.
 */
package com.valretro.app.viewmodel.appliance.itemview

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.valretro.app.R
import com.valretro.app.model.homecontrol.SelectEnumModelInterface

/**
 * Every entry sets only titleResId, leaving title, icon and tint null. These are vars on shared
 * enum instances, so any change to one is seen by every user of that constant.
 */
enum class ApplianceSortModeEnumViewModel(@StringRes override var titleResId: Int?,
                                          override var title: String? = null,
                                          @DrawableRes override var iconResId: Int? = null,
                                          @ColorRes override var tintColorResId: Int? = null) : SelectEnumModelInterface {
    /**
     * The order of declaration sets the ordinals and the order that values() returns.
     */
    CREATION_DATE(R.string.appliances_sort_creationdate),
    POWER(R.string.appliances_sort_power),
    USAGE(R.string.appliances_sort_consumption),
    COST(R.string.appliances_sort_cost),
    ALPHABETICALLY(R.string.appliances_sort_name)
}
