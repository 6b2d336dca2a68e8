/*
 * Provides the fixed title, message and button string resources for the screen shown after the
 * Wi-Fi is reinstalled successfully.
 */
package com.valretro.app.viewmodel.installation.wifi

import com.valretro.app.R

class InstallResetWifiViewModel : BaseInstallSuccessViewModel() {

    override val titleResId: Int? = R.string.install_reinstall_wifi_success_title
    override val messageResId: Int? = R.string.install_reinstall_wifi_success_message
    override val buttonResId: Int? = R.string.install_reinstall_wifi_success_button
}
