/*
 * Fixed row that shows an icon, a subtitle resource and a preformatted value string.
 */
package com.valretro.app.viewmodel.appliance.itemview

import com.valretro.app.viewmodel.base.GeneralDualItemViewModel

/**
 * All three values are non-null and fixed when the row is built.
 */
class ApplianceInsightValueItemViewModel(override val iconResId: Int,
                                         override val subTitleResId: Int,
                                         override val value: String) : GeneralDualItemViewModel()
