/*
 * Supplies the title, message and button string resources for a dashboard survey card, plus an
 * optional click callback.
 */
package com.valretro.app.viewmodel.dashboard.itemview

import com.valretro.app.R
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class DashboardSurveyItemViewModel(override var method: (() -> Unit)? = null) :
    GeneralItemViewModel() {
    override val titleResId: Int? = R.string.dashboard_survey_title
    val messageResId: Int = R.string.dashboard_survey_message
    val buttonResId: Int = R.string.dashboard_survey_button
}
