/*
 * Form text field state holding text, label, hint, error, input type and allowed digits, with
 * callbacks for text changes, form submission and validation.
 */
package com.valretro.app.viewmodel.base

import android.text.InputType

/**
 * inputType defaults to capitalised sentences; isValid stays null until set, and isValidMethod is
 * var so the check can be replaced.
 */
open class GeneralFormEditItemViewModel(
    var name: String? = null,
    val nameResId: Int? = null,
    val textChangedWhenEmpty: Boolean = false,
    val textChangedMethod: ((String) -> Unit)? = null,
    val formMethod: ((String) -> Unit)? = null,
    val hint: String? = null,
    val hintResId: Int? = null,
    val error: String? = null,
    val errorResId: Int? = null,
    val tag: String? = null,
    val inputType: Int = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
    val digits: String? = null,
    var isValid: Boolean? = null,
    var isValidMethod: ((String) -> Boolean)? = null
) : GeneralItemViewModel()
