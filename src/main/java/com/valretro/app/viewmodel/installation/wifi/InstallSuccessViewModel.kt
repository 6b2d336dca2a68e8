/*
 * Chooses the success screen's texts and step counter from the device type and the install mode.
 * Every property first checks whether the type is Infinity. Null and non-Infinity types always get
 * the generic install strings and a step total of 3. For Infinity types the mode picks the
 * strings, and in DEFAULT mode P1S1 gets its own message and button.
 */
package com.valretro.app.viewmodel.installation.wifi

import android.content.Context
import com.valretro.app.R
import com.valretro.app.coordinator.installation.InstallLightEmittingMode
import com.valretro.app.model.DeviceTypeEnumModel
import java.io.Serializable

class InstallSuccessViewModel(val deviceType: DeviceTypeEnumModel?,
                              val mode: InstallLightEmittingMode = InstallLightEmittingMode.DEFAULT,
                              context: Context?) : BaseInstallSuccessViewModel(), Serializable {
    /**
     * A null deviceType makes the comparison with true fail, so it takes the generic title. For
     * example, an Infinity type in INSTALL_CHARGING_STATION mode gets the recap title.
     */
    override val titleResId = if (deviceType?.isInfinity() == true) {
        when (mode) {
            InstallLightEmittingMode.REINSTALL_MONITOR -> R.string.infinity_reinstallation_success_title
            InstallLightEmittingMode.COMPLETE_PRECONFIGURE -> R.string.infinity_complete_preconfigure_success_title
            InstallLightEmittingMode.INSTALL_CHARGING_STATION -> R.string.ev_line_installation_success_recap_title
            else -> R.string.install_success_title
        }
    } else R.string.install_success_title
    /**
     * A formatted message exists only for an Infinity type in REINSTALL_MONITOR mode with a
     * non-null context; it puts the device type's title into the text. For that same case
     * messageResId below is null.
     */
    override val message: String? = if (deviceType != null && deviceType.isInfinity() && context != null) {
        when (mode) {
            InstallLightEmittingMode.REINSTALL_MONITOR -> String.format(context.getString(R.string.infinity_reinstallation_success_message), context.getString(deviceType.titleResId))
            else -> null
        }
    } else null
    override val messageResId: Int? = if (deviceType?.isInfinity() == true) {
        when (mode) {
            InstallLightEmittingMode.REINSTALL_MONITOR -> null
            InstallLightEmittingMode.COMPLETE_PRECONFIGURE -> R.string.infinity_complete_preconfigure_success_message
            InstallLightEmittingMode.INSTALL_CHARGING_STATION -> R.string.ev_line_installation_success_recap_message
            // In DEFAULT mode P1S1 gets its own message and other Infinity types the generic one.
            // Any mode not listed falls to the generic message.
            InstallLightEmittingMode.DEFAULT -> if (deviceType == DeviceTypeEnumModel.P1S1) R.string.installation_p1s1_success_message else R.string.install_success_message
            else -> R.string.install_success_message
        }
    } else R.string.install_success_message
    override val buttonResId = if (deviceType?.isInfinity() == true) {
        when (mode) {
            InstallLightEmittingMode.REINSTALL_MONITOR -> R.string.infinity_reinstallation_success_primary_button
            InstallLightEmittingMode.COMPLETE_PRECONFIGURE -> R.string.infinity_complete_preconfigure_success_primary_button
            InstallLightEmittingMode.INSTALL_CHARGING_STATION -> R.string.ev_line_installation_success_recap_primary_button
            InstallLightEmittingMode.DEFAULT -> if (deviceType == DeviceTypeEnumModel.P1S1) R.string.installation_p1s1_success_button else R.string.install_success_button_yes
            else -> R.string.install_success_button_yes
        }
    } else R.string.install_success_button_yes
    /**
     * The current step is 1 for every type and mode.
     */
    override val currentStep: Int? = 1
    /**
     * For Infinity types, REINSTALL_MONITOR and COMPLETE_PRECONFIGURE give 1; other modes give 1
     * for P1S1 and 2 otherwise. An Infinity non-P1S1 type in DEFAULT mode therefore shows step 1
     * of 2. The P1S1 checks sit inside the Infinity branch, so they apply only when P1S1 reports
     * isInfinity as true.
     */
    override val totalSteps = if (deviceType?.isInfinity() == true) {
        when (mode) {
            InstallLightEmittingMode.REINSTALL_MONITOR,
            InstallLightEmittingMode.COMPLETE_PRECONFIGURE -> 1
            else -> if (deviceType == DeviceTypeEnumModel.P1S1) 1 else 2
        }
    } else 3
}
