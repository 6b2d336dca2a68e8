/*
 * Button-text row with fixed title, message and button strings and a required id;
 * destructiveMethod takes a String and, being a var, can be set after construction.
 */
package com.valretro.app.viewmodel.homecontrol.devices.itemview

import com.valretro.app.R
import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel

class HomeControlDeviceDetailValretroSwitchClearDataItemViewModel(
    val id: String,
    var destructiveMethod: ((String) -> Unit)? = null
) : GeneralButtonTextItemViewModel() {
    override val titleResId: Int? = R.string.home_control_detail_switch_clear_data_title
    override val messageResId: Int? = R.string.home_control_detail_switch_clear_data_sub_title
    override val buttonResId: Int? = R.string.home_control_detail_switch_clear_data_button
}
