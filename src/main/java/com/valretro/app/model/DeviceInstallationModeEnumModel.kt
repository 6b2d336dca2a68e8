/*
 * Enum of the two installation modes, normal and Modbus TCP. Each constant supplies only a title
 * resource, leaving the interface's title, image, tint and icon values null.
 */
package com.valretro.app.model

import com.valretro.app.R
import com.valretro.app.model.install.ConfigurationEnumModelInterface

enum class DeviceInstallationModeEnumModel(
    override var title: String? = null,
    override val imageResId: Int? = null,
    override var tintColorResId: Int? = null,
    override var iconResId: Int? = null
) : ConfigurationEnumModelInterface {
    NORMAL {
        override var titleResId: Int? = R.string.infinity_installation_normal_or_modbus_tcp_option_normal
    },
    MODBUS_TCP {
        override var titleResId: Int? = R.string.infinity_installation_normal_or_modbus_tcp_option_modbus_tcp
    };
}
