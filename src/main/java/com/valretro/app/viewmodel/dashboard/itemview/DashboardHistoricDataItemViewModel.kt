/*
 * Dashboard button card prompting installation of historic data; its title, message and button
 * text are fixed string resources, and the caller supplies the click action, which defaults to
 * null.
 */
package com.valretro.app.viewmodel.dashboard.itemview

import com.valretro.app.R
import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel

class DashboardHistoricDataItemViewModel(override var method: (() -> Unit)? = null) : GeneralButtonTextItemViewModel() {
    override val titleResId: Int? = R.string.dashboard_install_historic_data_title
    override val messageResId: Int? = R.string.dashboard_install_historic_data_message
    override val buttonResId: Int? = R.string.dashboard_install_historic_data_button
}
