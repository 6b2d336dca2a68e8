/*
 * Base for rows with left and right columns of tint, title, subtitle and description; each
 * defaults to null, so subclasses override only what they fill.
 */
package com.valretro.app.viewmodel.usage.itemview

import com.valretro.app.viewmodel.base.GeneralDualItemViewModel

open class GeneralOverallInfoItemViewModel : GeneralDualItemViewModel() {
    open val leftTintResId: Int? = null
    open val leftSubTitle: String? = null
    open val leftDescriptionResId: Int? = null
    open val leftTitleResId: Int? = null
    open val rightTintResId: Int? = null
    open val rightSubTitle: String? = null
    open val rightDescriptionResId: Int? = null
    open val rightTitleResId: Int? = null
}
