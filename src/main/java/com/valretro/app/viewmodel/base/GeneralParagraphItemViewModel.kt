/*
 * Paragraph row; its text fills the base title fields, and it adds an optional text colour
 * resource and gravity.
 */
package com.valretro.app.viewmodel.base

class GeneralParagraphItemViewModel(
    paragraph: String? = null, paragraphResId: Int? = null, val textColorResId: Int? = null, val gravity: Int? = null
) : GeneralItemViewModel(titleResId = paragraphResId, title = paragraph)
