/*
 * A big header row that gives the general base only a title, as a string or a resource id.
 */
package com.valretro.app.viewmodel.base

class GeneralBigHeaderItemViewModel(
        titleResId: Int? = null,
        title: String? = null
) : GeneralItemViewModel(titleResId, title)
