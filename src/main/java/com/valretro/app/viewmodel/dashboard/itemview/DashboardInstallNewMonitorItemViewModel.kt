/*
 * Dashboard button card prompting installation of a new monitor; its title, message and button
 * text are fixed strings, and the click action comes from the caller, null by default.
 */
package com.valretro.app.viewmodel.dashboard.itemview

import com.valretro.app.R
import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel

class DashboardInstallNewMonitorItemViewModel(override var method: (() -> Unit)? = null) : GeneralButtonTextItemViewModel() {
    override val titleResId: Int? = R.string.dashboard_install_new_monitor_title
    override val messageResId: Int? = R.string.dashboard_install_new_monitor_message
    override val buttonResId: Int? = R.string.dashboard_install_new_monitor_button
}
