/*
 * Form row whose name, hint and postfix each come as text or resource id, plus a click callback.
 */
package com.valretro.app.viewmodel.base

/**
 * name and nameResId are var so they can change.
 */
open class GeneralFormClickableItemViewModel(
    var name: String? = null,
    var nameResId: Int? = null,
    val formMethod: (() -> Unit)? = null,
    val tag: String? = null,
    val hint: String? = null,
    val hintResId: Int? = null,
    val postfix: String? = null,
    val postfixResId: Int? = null
) : GeneralItemViewModel()
