/*
 * Header row defined only by a required image resource id; the class is final.
 */
package com.valretro.app.viewmodel.base

class GeneralImageHeaderItemViewModel(
    val imageResId: Int
) : GeneralItemViewModel()
