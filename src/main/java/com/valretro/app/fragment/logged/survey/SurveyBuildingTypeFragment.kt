/*
 * Shows every SurveyBuildingTypeEnumModel value as a selectable list inside the shared
 * configuration flow screen and records the pick in the survey. newInstance fills the fields, then
 * onCreateView installs a SurveyCoordinator built from the host activity with the same progress
 * and survey. initBehaviour builds the view model from the back and continue buttons. On continue,
 * the selection is written into survey.buildingType before the coordinator moves on, so the survey
 * object is mutated in place across steps.
 */
package com.valretro.app.fragment.logged.survey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.SurveyCoordinator
import com.valretro.app.fragment.installation.energy.configuration.base.BaseConfigurationFlowFragment
import com.valretro.app.model.SurveyBuildingTypeEnumModel
import com.valretro.app.model.SurveyModel
import com.valretro.app.model.install.ConfigurationEnumModelInterface
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel

class SurveyBuildingTypeFragment : BaseConfigurationFlowFragment<SurveyBuildingTypeEnumModel, SurveyBuildingNavigationCoordinator>() {

    override val showCancelButton: Boolean = true

    override val cancelTextResId: Int = R.string.survey_cancel_message

    override val cancelMethod: () -> Unit = {
        coordinator.onCancel()
    }

    /**
     * Holds the current choice, and is null when nothing is chosen. The state saver stores and
     * restores it under the key "Selected".
     */
    override var selected: SurveyBuildingTypeEnumModel? = null

    /**
     * Must be set by newInstance or by the state saver's restore before onCreateView, otherwise
     * reading it throws.
     */
    lateinit var survey: SurveyModel

    companion object {
        /**
         * Because this is a getter, the string is rebuilt from the companion object's toString()
         * on every read.
         */
        val TAG: String get() = SurveyBuildingTypeFragment.toString()

        fun newInstance(
                value: SurveyBuildingTypeEnumModel? = null,
                progress: GenericProgressModel,
                coordinator: SurveyBuildingNavigationCoordinator,
                survey: SurveyModel
        ): SurveyBuildingTypeFragment {
            val fragment = SurveyBuildingTypeFragment()
            fragment.coordinator = coordinator
            fragment.selected = value
            fragment.progress = progress
            fragment.survey = survey
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Replaces the coordinator given to newInstance, and the cast requires the host activity
        // to be a BaseActivity.
        val coordinator = SurveyCoordinator(activity as BaseActivity)
        coordinator.progressModel = progress
        coordinator.surveyModel = survey

        this.coordinator = coordinator
        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // The shared view model is typed by this enum; null means nothing is preselected.
        val selectedEnum = selected
        val initialization = { _: SurveyBuildingTypeEnumModel -> adapter.notifyDataSetChanged() }
        val title = R.string.survey_building_type_title
        val buildingTypes = SurveyBuildingTypeEnumModel.values()
        // The view!! calls mean this must run after onCreateView has returned a view.
        val backClicks = view!!.findViewById<View>(R.id.generic_progress_view_button_left).clicks()
        val continueClicks = view!!.findViewById<View>(R.id.generic_progress_view_button_right).clicks()

        viewModel = BaseConfigurationViewModel(selectedEnum, initialization, title, values = buildingTypes, observeBackChanges = backClicks, observeContinueChanges = continueClicks)
        initViewModel()

        viewModel.observeContinueChanges?.subscribe {
            // Copies whatever selected holds at click time, which may be null, so the next step
            // sees the choice.
            survey.buildingType = selected
            coordinator.onGotoFamilyStyle(survey)
        }
    }
}
