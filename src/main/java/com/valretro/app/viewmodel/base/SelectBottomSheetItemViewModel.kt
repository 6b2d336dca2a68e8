/*
 * Bottom-sheet option row that overrides the base title, icon, tint and click method as its own
 * constructor properties.
 */
package com.valretro.app.viewmodel.base

class SelectBottomSheetItemViewModel(
    override val title: String?,
    override val iconResId: Int? = null,
    override var tintResId: Int? = null,
    override var method: (() -> Unit)?
) : GeneralItemViewModel()
