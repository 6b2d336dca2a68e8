/*
 * Header row holding only a title, marked Serializable like the success value row.
 */
package com.valretro.app.viewmodel.base

import java.io.Serializable

class SuccessItemViewModel(
    title: String? = null,
    titleResId: Int? = null
) : GeneralHeaderItemViewModel(titleResId, title),
    Serializable
