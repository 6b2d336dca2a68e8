/*
 * Message row; messageResId and message become the base titleResId and title.
 */
package com.valretro.app.viewmodel.base

class GeneralMessageItemViewModel(messageResId: Int? = null, val message: String? = null) : GeneralItemViewModel(titleResId = messageResId, title = message)
