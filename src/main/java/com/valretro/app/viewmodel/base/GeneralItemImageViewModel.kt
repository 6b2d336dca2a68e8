/*
 * Holds the text, image and display flags for an image row; imageResId is also passed to the base
 * class as iconResId, so both return the same value.
 */
package com.valretro.app.viewmodel.base

open class GeneralItemImageViewModel(
    titleResId: Int? = null, title: String? = null, open val subTitleResId: Int? = null,  val subTitle: String? = null,
    val imageResId: Int? = null,  val imageUrl: String? = null,  val showChevron: Boolean = false,  val  roundedCorners: Boolean = true, method: (() -> Unit)? = null
) : GeneralItemViewModel(titleResId = titleResId, title = title, iconResId = imageResId, method = method)
