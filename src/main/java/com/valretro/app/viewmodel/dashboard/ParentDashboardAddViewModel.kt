/*
 * Dashboard entry holding an optional title resource and click callback.
 */
package com.valretro.app.viewmodel.dashboard

class ParentDashboardAddViewModel(
        val titleResId: Int? = null,
        val method: (() -> Unit)? = null)
    : GeneralParentDashboardViewModel()
