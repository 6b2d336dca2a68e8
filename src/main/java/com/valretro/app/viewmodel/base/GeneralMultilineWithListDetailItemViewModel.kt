/*
 * Detail line for a multiline list row, with a title, an icon and a plain string value.
 */
package com.valretro.app.viewmodel.base

open class GeneralMultilineWithListDetailItemViewModel(
    override val title: String? = null, override val titleResId: Int? = null, override val iconResId: Int? = null, val value: String? = null
) : GeneralItemViewModel()
