/*
 * A fixed itemized-bill card whose title, message and button texts are constant string resources;
 * the only part that varies is the method callback passed in.
 */
package com.valretro.app.viewmodel.usage.itemview

import com.valretro.app.R
import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel

class UsageItemizedBillViewModel(override var method: (() -> Unit)? = null) : GeneralButtonTextItemViewModel() {

    override val titleResId: Int? = R.string.usage_itemized_bill_title
    override val messageResId: Int? = R.string.usage_itemized_bill_message
    override val buttonResId: Int? = R.string.usage_itemized_bill_button
}
