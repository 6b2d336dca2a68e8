/*
 * Recap for setting a dashboard's maximum current. It uses fixed string resources and shows one
 * row with the chosen current and its unit.
 */
package com.valretro.app.viewmodel.installation.wifi

import android.content.Context

import com.valretro.app.R
import com.valretro.app.viewmodel.base.SuccessItemValueViewModel

import java.io.Serializable

class DashboardMaxCurrentRecapViewModel(
    @Transient override var context: Context?,
    val maximumCurrent: Int
) : BaseInstallSuccessViewModel(), Serializable {

    override val titleResId = R.string.dashboard_max_current_success_recap_title
    override val messageResId = R.string.dashboard_max_current_success_recap_message
    override val buttonResId = R.string.dashboard_max_current_success_recap_save_button
    override val secondaryButtonResId = R.string.dashboard_max_current_success_recap_back_button

    init {
        // Replaces the base list before adding the single current row.
        items = arrayListOf()
        // The unit text needs a context, so with a null context the list stays empty and no row is
        // shown.
        context?.let {
            items?.add(
                SuccessItemValueViewModel(
                    value =
                        "$maximumCurrent ${it.getString(R.string.dashboard_max_current_success_recap_maximum_current_unit)}",
                    titleResId = R.string.dashboard_max_current_success_recap_maximum_current
                )
            )
        }
    }
}
