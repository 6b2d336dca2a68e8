/*
 * Dashboard button card for going to the parent; its title, subtitle and button text are fixed
 * string resources, and the click action comes from the caller, null by default.
 */
package com.valretro.app.viewmodel.dashboard.itemview

import com.valretro.app.R
import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel

class DashboardGotoParentItemViewModel(override var method: (() -> Unit)? = null) : GeneralButtonTextItemViewModel() {
    override val titleResId: Int? = R.string.dashboard_goto_parent_title
    override val messageResId: Int? = R.string.dashboard_goto_parent_subtitle
    override val buttonResId: Int? = R.string.dashboard_goto_parent_button
}
