/*
 * Supplies the title and button string resources for a dashboard card about incomplete
 * configuration, plus an optional click callback.
 */
package com.valretro.app.viewmodel.dashboard.itemview

import com.valretro.app.R
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class DashboardWarningCardItemViewModel(override var method: (() -> Unit)? = null) :
    GeneralItemViewModel() {
    override val titleResId: Int? = R.string.dashboard_incomplete_configuration_title
    val buttonResId: Int = R.string.dashboard_incomplete_configuration_button
}
