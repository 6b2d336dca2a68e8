/*
 * Dashboard card shown while an MQTT upgrade is pending. The title, message and callback are
 * passed in, and the button text is fixed.
 */
package com.valretro.app.viewmodel.dashboard.itemview

import com.valretro.app.R
import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel

class DashboardMQTTUpgradeAwaitingItemViewModel(
    override val titleResId: Int? = null,
    override val messageResId: Int? = null,
    override var method:(()->Unit)? = null
) : GeneralButtonTextItemViewModel() {
    override val buttonResId = R.string.dashboard_mqtt_upgrade_awaiting_button
}
