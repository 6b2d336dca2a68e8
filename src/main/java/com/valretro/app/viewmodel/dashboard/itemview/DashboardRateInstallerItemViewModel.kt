/*
 * Dashboard card asking the user to rate the installer. Its title, subtitle and button text are
 * fixed, and only the tap callback is passed in.
 */
package com.valretro.app.viewmodel.dashboard.itemview

import com.valretro.app.R
import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel

class DashboardRateInstallerItemViewModel(
        override var method: (() -> Unit)? = null
) : GeneralButtonTextItemViewModel() {

    override val titleResId = R.string.dashboard_rate_installer_title
    override val messageResId = R.string.dashboard_rate_installer_subtitle

    override val buttonResId = R.string.dashboard_rate_installer_button
}
