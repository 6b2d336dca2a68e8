/*
 * Carries an optional literal title, title resource id and callback for a generic row.
 */
package com.valretro.app.viewmodel.dashboard.itemview

import com.valretro.app.viewmodel.base.GeneralItemViewModel

class GeneralDisclosureItemViewModel(override val title: String? = null, override val titleResId: Int? = null, override var method: (() -> Unit)? = null) : GeneralItemViewModel()
