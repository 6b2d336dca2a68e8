/*
 * Describes the tappable row that suggests teaching the appliance with the switch; its subtitle
 * comes from the appliance and is null without one.
 */
package com.valretro.app.viewmodel.appliance.itemview

import com.valretro.app.R
import com.valretro.app.model.appliance.ApplianceModel
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel

class ApplianceDetailLearnItemViewModel(
    var appliance: ApplianceModel? = null,
    method: (() -> Unit)? = null
) : GeneralDualItemViewModel(method = method) {

    override val titleResId: Int? = R.string.appliance_detail_learn_with_switch_title

    /**
     * This is evaluated once at construction, so reassigning appliance later does not change the
     * subtitle.
     */
    override val subTitleResId: Int? = appliance?.getLearnMessageId()

    override val iconResId: Int? = R.drawable.ic_valretro_switch
}
