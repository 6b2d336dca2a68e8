/*
 * Form row with a name and hint, each as text or resource id.
 */
package com.valretro.app.viewmodel.base

open class GeneralFormNonClickableItemViewModel(
    val name: String? = null,
    val nameResId: Int? = null,
    val hint: String? = null,
    val hintResId: Int? = null
) : GeneralItemViewModel()
