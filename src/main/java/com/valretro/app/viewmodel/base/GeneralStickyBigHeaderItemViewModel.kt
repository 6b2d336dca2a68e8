/*
 * Header row whose title comes from a resource id or a string.
 */
package com.valretro.app.viewmodel.base

class GeneralStickyBigHeaderItemViewModel(titleResId: Int? = null, title: String? = null) : GeneralItemViewModel(
    titleResId = titleResId, title = title)
