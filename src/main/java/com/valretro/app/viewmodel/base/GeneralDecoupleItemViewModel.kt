/*
 * A decouple row whose title is given only as a string, with its resource id passed as null, and
 * whose decouple callback is separate from the base click method.
 */
package com.valretro.app.viewmodel.base

class GeneralDecoupleItemViewModel(
        title: String?,
        subTitle: String? = null,
        subTitleResId: Int? = null,
        iconResId: Int? = null,
        val methodDecouple: (() -> Unit)? = null
) : GeneralDualItemViewModel(null, title, subTitleResId, subTitle, iconResId)
