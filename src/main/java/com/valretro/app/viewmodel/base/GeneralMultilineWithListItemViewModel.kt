/*
 * Multiline row with subtitle, percentage text and detail items; subItems is the only parameter
 * without a default.
 */
package com.valretro.app.viewmodel.base

open class GeneralMultilineWithListItemViewModel(
    override val title: String? = null, override val titleResId: Int? = null, val subTitle: String? = null,
    val subTitleResId: Int? = null, val percentage: String? = null, val subItems: ArrayList<GeneralMultilineWithListDetailItemViewModel>
) : GeneralItemViewModel()
