/*
 * Row model for a button-and-text item: title, message and button labels are resource ids, plus an
 * optional click action.
 */
package com.valretro.app.viewmodel.profileoptions.myfroggees

import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel

class FroggeeInformationButtonTextItemViewMode(
    override val titleResId: Int?,
    override val messageResId: Int?,
    override val buttonResId: Int?,
    override var method: (() -> Unit)? = null
) : GeneralButtonTextItemViewModel()
