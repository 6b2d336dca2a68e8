/*
 * Fills the item list once in init, in a fixed order. When a scoreboard period is present, it adds
 * a range header and a slider row carrying the period, type, grade and grading map. When the
 * period is null, it adds an empty-state subheader and message instead. The settings section
 * follows in either case: a header and message, an optional home-type row, the adult and children
 * counts, and a button. The button opens the survey through the coordinator when canPerformAction
 * allows it; otherwise the listener shows a read-only error.
 */
package com.valretro.app.viewmodel.scoreboard

import android.content.Context

import com.valretro.app.R
import com.valretro.app.fragment.logged.scoreboard.ScoreboardDetailItemListener
import com.valretro.app.fragment.logged.scoreboard.ScoreboardDetailItemNavigationCoordinator
import com.valretro.app.model.ScoreboardGradeEnumModel
import com.valretro.app.model.ScoreboardGradingRangeModel
import com.valretro.app.model.ScoreboardPeriodModel
import com.valretro.app.model.ScoreboardTypeEnumModel
import com.valretro.app.model.SurveyModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralMessageItemViewModel
import com.valretro.app.viewmodel.base.GeneralSubHeaderItemViewModel

// builds the list of items for the scoreboard detail screen
class ScoreboardDetailItemViewModel(
    val context: Context?,
    val listener: ScoreboardDetailItemListener,
    val coordinator: ScoreboardDetailItemNavigationCoordinator,

    val scoreboardType: ScoreboardTypeEnumModel?,
    val scoreboardPeriod: ScoreboardPeriodModel?,
    val grade: ScoreboardGradeEnumModel?,
    val grading: Map<ScoreboardGradeEnumModel, ScoreboardGradingRangeModel>?,
    val survey: SurveyModel
) {

    /**
     * Appended to only during init; it is not rebuilt if the constructor values change.
     */
    var items: ArrayList<GeneralItemViewModel> = arrayListOf()

    init {
        // buildRange returns Unit, which is non-null, so let's result never falls through to run.
        // The empty state is built only when scoreboardPeriod itself is null.
        scoreboardPeriod?.let {
            buildRange()
        } ?: run {
            buildEmptyState()
        }
        // Called after either branch, so the settings rows always come last.
        buildBenchmarkSettings()
    }

    //region - HELPERS
    /* ~~~~~~~~~~~~~~~~~ RANGE ~~~~~~~~~~~~~~~~~ */
    private fun buildRange() {

        items.add(GeneralHeaderItemViewModel(
            R.string.benchmarking_detail_range_title
        ))

        // The slider row receives the raw constructor values, so type, grade and grading may still
        // be null here.
        items.add(ScoreboardSliderItemViewModel(
            scoreboardPeriod,
            scoreboardType,
            grade,
            grading
        ))
    }

    /* ~~~~~~~~~~~~~~~~~ EMPTY STATE ~~~~~~~~~~~~~~~~~ */
    private fun buildEmptyState() {

        items.add(GeneralSubHeaderItemViewModel(
            R.string.scoreboard_detail_empty_title
        ))

        items.add(GeneralMessageItemViewModel(
            R.string.scoreboard_detail_empty_body
        ))
    }

    /* ~~~~~~~~~~~~~~~~~ SETTINGS ~~~~~~~~~~~~~~~~~ */
    private fun buildBenchmarkSettings() {

        items.add(GeneralHeaderItemViewModel(
            R.string.benchmarking_overview_settings_title
        ))

        items.add(GeneralMessageItemViewModel(
            R.string.benchmarking_overview_settings_body
        ))

        // The home-type row is skipped entirely when the building type or its title resource is
        // null.
        survey.buildingType?.titleResId?.let {
            items.add(GeneralDualItemViewModel(
                R.string.benchmarking_overview_settings_type_home,
                value = context?.resources?.getString(it)
            ))
        }
        
        items.add(GeneralDualItemViewModel(
            R.string.benchmarking_overview_settings_adults,
            value = survey.numberOfAdults.toString()
        ))

        items.add(GeneralDualItemViewModel(
            R.string.benchmarking_overview_settings_children,
            value = survey.numberOfChildren.toString()
        ))

        items.add(GeneralButtonTextItemViewModel(
            buttonResId = R.string.benchmarking_overview_settings_btn,
            method = {
                if (ValretroPreferenceModel.canPerformAction()) {
                    coordinator.onGotoSurvey()
                } else {
                    listener.showReadOnlyError()
                }
            }
        ))
    }
    // endregion
}
