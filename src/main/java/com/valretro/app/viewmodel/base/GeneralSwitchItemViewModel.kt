/*
 * Row model that hands title, subtitle and icon to the dual-item base and adds an overridable
 * checked flag, false by default.
 */
package com.valretro.app.viewmodel.base

open class GeneralSwitchItemViewModel(
    title: String? = null,
    titleResId: Int? = null,
    subTitle: String? = null,
    subTitleResId: Int? = null,
    iconResId: Int? = null,
    checked: Boolean? = false
) : GeneralDualItemViewModel(titleResId, title, subTitleResId, subTitle, iconResId) {
    open var checked = checked
}
