/*
 * Value row marked java.io.Serializable; title, subtitle, value and icon are passed to the
 * dual-item base it extends.
 */
package com.valretro.app.viewmodel.base

import java.io.Serializable

class SuccessItemValueViewModel(
    title: String? = null,
    titleResId: Int? = null,

    subtitle: String? = null,
    subTitleResId: Int? = null,

    value: String? = null,

    iconResId: Int? = null
) : GeneralDualItemViewModel(titleResId, title, subTitleResId, subtitle, iconResId, value = value),
    Serializable
