/*
 * Row model for one appliance in a sorted list. Its name, type icon, subtitle, ticker icon and
 * ticker animation all come from the wrapped appliance. The value shown on the right depends on
 * the sort mode.
 */
package com.valretro.app.viewmodel.appliance.itemview

import com.valretro.app.model.appliance.ApplianceModel
import com.valretro.app.model.homecontrol.LearnWithSwitchStatus
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel

class ApplianceItemViewModel(var appliance: ApplianceModel? = null,
                             val mode: ApplianceSortModeEnumViewModel,
                             method: (() -> Unit)?) : GeneralDualItemViewModel(method = method) {
    /**
     * This is evaluated once, when the row is built. Unlike the getters below, it does not follow
     * later changes to appliance.
     */
    val showSticker = appliance?.recent

    override val title: String?
        get() = appliance?.name

    override val subTitleResId: Int?
        get() = appliance?.type?.titleResId

    override val iconResId: Int?
        get() = appliance?.type?.iconResId

    override val tickerIconResId: Int?
        get() = appliance?.source?.tickerIconResId

    /**
     * The ticker animates only when the learn status is ON. If learn is missing, the comparison is
     * false.
     */
    override val animateTicker: Boolean
        get() = appliance?.learn?.status == LearnWithSwitchStatus.ON

    /**
     * Most modes fall back to "---" when stats are missing, but CREATION_DATE can return null.
     */
    fun value(): String? {
        return when (mode) {
            ApplianceSortModeEnumViewModel.POWER -> appliance?.stats?.getFormattedPower() ?: "---"
            ApplianceSortModeEnumViewModel.USAGE -> appliance?.stats?.getFormattedUsage() ?: "---"
            ApplianceSortModeEnumViewModel.CREATION_DATE -> appliance?.getFormattedCreationDate()
            else -> appliance?.stats?.getFormattedCost() ?: "---"
        }
    }
}
