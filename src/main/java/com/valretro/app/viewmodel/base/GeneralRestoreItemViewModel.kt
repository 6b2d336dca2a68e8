/*
 * Row with just a title resource and a click callback, both passed to the base.
 */
package com.valretro.app.viewmodel.base

class GeneralRestoreItemViewModel(titleResId: Int? = null, method: (() -> Unit)? = null) : GeneralItemViewModel(
    titleResId = titleResId, method = method)
