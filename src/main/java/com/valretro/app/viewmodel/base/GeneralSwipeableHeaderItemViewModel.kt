/*
 * Holds image items and a selected index, which starts at zero and may be null.
 */
package com.valretro.app.viewmodel.base

class GeneralSwipeableHeaderItemViewModel(
    val items: ArrayList<GeneralItemImageViewModel>, var selectedIndex: Int? = 0, var backgroundColorRes: Int? = null
) : GeneralItemViewModel()
