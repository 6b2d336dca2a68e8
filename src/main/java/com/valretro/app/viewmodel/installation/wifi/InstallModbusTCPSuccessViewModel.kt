/*
 * Supplies the success screen after a Modbus TCP installation, with fixed title and button
 * resources and a message that names the device type.
 */
package com.valretro.app.viewmodel.installation.wifi

import android.content.Context
import com.valretro.app.R
import com.valretro.app.model.DeviceModel

class InstallModbusTCPSuccessViewModel(
        @Transient override var context: Context?,
        device: DeviceModel
) : BaseInstallSuccessViewModel() {

    override val titleResId: Int? = R.string.infinity_installation_modbus_success_title
    /**
     * The message is built once, at construction, by putting the device type's title into the
     * format text. With a null context it stays null.
     */
    override val message: String? = this.context?.let {
        String.format(
                it.getString(R.string.infinity_installation_modbus_success_message),
                it.getString(device.type.titleResId)
        )
    }
    override val buttonResId: Int? = R.string.infinity_installation_modbus_success_primary_button
}
