/*
 * Supplies fixed title, message and button text resources for a dashboard card about configuring
 * overload protection.
 */
package com.valretro.app.viewmodel.dashboard.itemview

import com.valretro.app.R
import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel

/**
 * The method overrides the base action as a var, so it can be set after construction. It defaults
 * to null.
 */
class DashboardConfigureOverloadProtectionItemViewModel(
    override var method: (() -> Unit)? = null
) : GeneralButtonTextItemViewModel() {

    // RESOURCES

    override val titleResId: Int = R.string.dashboard_configure_overload_protection_title

    override val messageResId: Int = R.string.dashboard_configure_overload_protection_message

    override val buttonResId: Int = R.string.dashboard_configure_overload_protection_button

}
