/*
 * Enumerates channel grid connection types, each pairing an ordi code with a title string resource
 * exposed through SelectEnumModelInterface.
 */
package com.valretro.app.model

import com.valretro.app.R
import com.valretro.app.model.homecontrol.SelectEnumModelInterface

enum class ConnectionTypeEnumModel(val ordi: Int, override var titleResId: Int? = null, override var title: String? = null, override var iconResId: Int? = null, override var tintColorResId: Int? = null) : SelectEnumModelInterface {

    /**
     * Uses ordi -1 with no title resource, so titleResId stays null.
     */
    UNDEFINED(-1),
    GRID(0, R.string.channel_configuration_detail_connection_type_grid),
    OFFGRID(1, R.string.channel_configuration_detail_connection_type_off_grid),
    SUBMETER(2, R.string.channel_configuration_detail_connection_type_submeter)

}
