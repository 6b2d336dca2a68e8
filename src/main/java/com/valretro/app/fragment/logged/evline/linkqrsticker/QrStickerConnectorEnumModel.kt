/*
 * Defines the two connector choices for the sticker: title is the label shown, position is the
 * number sent to the coordinator, and the interface resources are left null.
 */
package com.valretro.app.fragment.logged.evline.linkqrsticker

import com.valretro.app.model.install.ConfigurationEnumModelInterface

enum class QrStickerConnectorEnumModel(
    override var title: String?,
    val position: Int,
    override val imageResId: Int? = null,
    override var titleResId: Int? = null,
    override var tintColorResId: Int? = null,
    override var iconResId: Int? = null
) : ConfigurationEnumModelInterface {
    CONNECTOR_1("1", 1),
    CONNECTOR_2("2", 2)
}
