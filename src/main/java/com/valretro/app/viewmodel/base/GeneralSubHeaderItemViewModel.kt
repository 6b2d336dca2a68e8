/*
 * Sub-header row; its title comes from a resource id or a string.
 */
package com.valretro.app.viewmodel.base

class GeneralSubHeaderItemViewModel(titleResId: Int? = null, title: String? = null) : GeneralItemViewModel(titleResId = titleResId, title = title)
