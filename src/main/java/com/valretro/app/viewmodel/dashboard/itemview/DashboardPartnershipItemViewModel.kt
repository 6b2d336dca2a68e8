/*
 * Holds the content of a partnership card: intro and button text resources with defaults, plus a
 * title, message, image, button link, colors as strings and two callbacks, all defaulting to null.
 * It adds no logic of its own.
 */
package com.valretro.app.viewmodel.dashboard.itemview

import com.valretro.app.R
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class DashboardPartnershipItemViewModel(
        val introResId: Int? = R.string.dashboard_partnership_intro,
        val buttonResId: Int? = R.string.dashboard_partnership_website,
        override val title: String? = null,
        val message: String? = null,
        val imageUrl: String? = null,
        val buttonUrl: String? = null,
        val buttonBackgroundColor: String? = null,
        val buttonFontColor: String? = null,
        val methodUrl: ((String)->Unit)? = null,
        val supportMethod: (()->Unit)? = null,
        val backgroundColor: String? = null,
        val fontColor: String? = null
) : GeneralItemViewModel()
