/*
 * Checkbox row for terms: texts come as resource ids or strings, selected holds the current tick
 * state, and selectMethod is the one required argument.
 */
package com.valretro.app.viewmodel.base

class GeneralTermsCheckBoxItemViewModel(
    title: String? = null,
    titleResId: Int? = null,
    val messageResId: Int? = null,
    val message: String? = null,
    val acceptTermsMessageResId: Int? = null,
    val tag: String? = null,
    val acceptTermsMessage: String? = null,
    var selected: Boolean = false,
    val selectMethod: (Boolean) -> Unit
) : GeneralItemViewModel(titleResId, title)
