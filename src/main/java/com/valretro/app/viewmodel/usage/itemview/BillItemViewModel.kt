/*
 * Maps a BillModel onto a GeneralDualItemViewModel row. Each getter reads the var bill on every
 * access, so assigning a new bill changes what the row shows.
 */
package com.valretro.app.viewmodel.usage.itemview

import com.valretro.app.model.appliance.BillModel
import com.valretro.app.model.homecontrol.LearnWithSwitchStatus
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel

class BillItemViewModel(var bill: BillModel? = null, method: (() -> Unit)? = null) : GeneralDualItemViewModel(method = method) {

    override val title: String?
        get() = bill?.appliance?.name
    override val subTitle: String?
        get() = bill?.usage?.formatted
    override val iconResId: Int?
        get() = bill?.appliance?.type?.iconResId
    override val value: String?
        get() = bill?.cost?.formatted
    override val tickerIconResId: Int?
        get() = bill?.appliance?.source?.tickerIconResId
    /**
     * This is false when bill, appliance or learn is null, and true only while the learning status
     * is ON.
     */
    override val animateTicker: Boolean
        get() = bill?.appliance?.learn?.status == LearnWithSwitchStatus.ON
}
