/*
 * Enumerates how a channel's energy is classified, each constant pairing an ordi code with a title
 * string resource exposed through SelectEnumModelInterface.
 */
package com.valretro.app.model

import com.valretro.app.R
import com.valretro.app.model.homecontrol.SelectEnumModelInterface

enum class ConsumptionTypeEnumModel(val ordi: Int, override var titleResId: Int? = null, override var title: String? = null, override var iconResId: Int? = null, override var tintColorResId: Int? = null) : SelectEnumModelInterface {

    /**
     * Takes ordi -1 and no title resource, leaving titleResId null, while the other constants use
     * codes 0 to 3.
     */
    UNDEFINED(-1),
    CONSUMPTION(0, R.string.channel_configuration_detail_consumption_type_consumption),
    PRODUCTION(1, R.string.channel_configuration_detail_consumption_type_production),
    UNUSED(2, R.string.channel_configuration_detail_consumption_type_unused),
    STORAGE(3, R.string.channel_configuration_detail_consumption_type_storage)

}
