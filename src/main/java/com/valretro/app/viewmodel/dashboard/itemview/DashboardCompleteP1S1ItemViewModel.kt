/*
 * Describes a fixed dashboard card for the P1S1 module with constant title, subtitle and image
 * resources.
 */
package com.valretro.app.viewmodel.dashboard.itemview

import com.valretro.app.R
import com.valretro.app.viewmodel.base.GeneralItemViewModel

/**
 * yesMethod and noMethod are separate optional actions, and both default to null.
 */
class DashboardCompleteP1S1ItemViewModel(
    val yesMethod: (() -> Unit)? = null,
    val noMethod: (() -> Unit)? = null
) : GeneralItemViewModel() {

    // RESOURCES

    /* titleResId */
    override val titleResId: Int = R.string.p1s1_module_dashboard_card_title

    /* subTitleResId */
    val subTitleResId: Int = R.string.p1s1_module_dashboard_card_subtitle

    /* imageResId */
    val imageResId: Int = R.drawable.img_p1s1_setup_userport

}
