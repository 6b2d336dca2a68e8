package com.valretro.app.viewmodel.base

/* Use for increasing and decreasing a value. */
open class GeneralIncreaseDecreaseItemViewModel(
    titleResId: Int? = null, val descriptionResId: Int? = null, open var number: Int = 0, open val numberChangedMethod: (number: Int) -> Unit
) : GeneralDualItemViewModel(titleResId = titleResId, subTitleResId = descriptionResId)
