/*
 * Plain text row whose text fields are also passed on as the base title.
 */
package com.valretro.app.viewmodel.base

class GeneralTextItemViewModel(
    val textResId: Int? = null,
    val text: String? = null
) : GeneralItemViewModel(textResId, text)
