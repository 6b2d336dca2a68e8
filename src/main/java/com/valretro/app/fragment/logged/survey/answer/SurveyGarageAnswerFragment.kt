/*
 * Shows one survey answer screen and sends the survey to the coordinator's onGotoRecap when the
 * view model emits a continue event. newInstance fills progress, survey and category, and
 * onCreateView reads the first two into a new SurveyCoordinator. That coordinator serves as this
 * fragment's navigation coordinator, and it is assigned before super.onCreateView runs.
 */
package com.valretro.app.fragment.logged.survey.answer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.SurveyCoordinator
import com.valretro.app.model.SurveyAnswerCategoryEnumModel
import com.valretro.app.model.SurveyModel
import com.valretro.app.view.progress.GenericProgressModel

class SurveyGarageAnswerFragment : BaseSurveyAnswerFragment<SurveyGarageAnswerNavigationCoordinator>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        coordinator = SurveyCoordinator(activity as BaseActivity).apply {
            progressModel = progress
            surveyModel = this@SurveyGarageAnswerFragment.survey
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // Each continue event triggers one onGotoRecap call with the survey as it stands at that
        // moment.
        viewModel.observeContinueChanges?.subscribe {
            coordinator.onGotoRecap(survey)
        }
    }

    companion object {

        /**
         * The class name here refers to the companion object, so the tag is the companion's own
         * toString. It is recomputed on every read.
         */
        val TAG: String
            get() = SurveyGarageAnswerFragment.toString()

        fun newInstance(
            progress: GenericProgressModel,
            survey: SurveyModel,
            category: SurveyAnswerCategoryEnumModel
        ): SurveyGarageAnswerFragment {

            return SurveyGarageAnswerFragment().apply {
                this.progress = progress
                this.survey = survey
                this.category = category
            }
        }
    }
}
