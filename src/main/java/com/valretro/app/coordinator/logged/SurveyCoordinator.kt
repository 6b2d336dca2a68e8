/*
 * Runs a step-by-step survey: it creates one SurveyModel, opens the welcome screen on start, and
 * then, each time a screen calls back with the survey it edited, stores that survey and pushes the
 * next screen onto the back stack. Every screen receives the same progressModel and the latest
 * surveyModel. Because progressModel is set only in start, start must run before any callback.
 * Cancelling and finishing both return to the welcome screen by its tag.
 */
package com.valretro.app.coordinator.logged

import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.fragment.logged.survey.SurveyBuildingNavigationCoordinator
import com.valretro.app.fragment.logged.survey.SurveyBuildingTypeFragment
import com.valretro.app.fragment.logged.survey.SurveyFamilyStyleFragment
import com.valretro.app.fragment.logged.survey.SurveyFamilyStyleNavigationCoordinator
import com.valretro.app.fragment.logged.survey.SurveyRecapFragment
import com.valretro.app.fragment.logged.survey.SurveyRecapNavigationCoordinator
import com.valretro.app.fragment.logged.survey.SurveyWelcomeFragment
import com.valretro.app.fragment.logged.survey.SurveyWelcomeNavigationCoordinator
import com.valretro.app.fragment.logged.survey.answer.BaseSurveyKitchenAnswerNavigationCoordinator
import com.valretro.app.fragment.logged.survey.answer.SurveyCoolingHeatingAnswerFragment
import com.valretro.app.fragment.logged.survey.answer.SurveyCoolingHeatingAnswerNavigationCoordinator
import com.valretro.app.fragment.logged.survey.answer.SurveyGarageAnswerFragment
import com.valretro.app.fragment.logged.survey.answer.SurveyGarageAnswerNavigationCoordinator
import com.valretro.app.fragment.logged.survey.answer.SurveyKitchenAnswerFragment
import com.valretro.app.fragment.logged.survey.answer.SurveyKitchenAnswerNavigationCoordinator
import com.valretro.app.fragment.logged.survey.answer.SurveyLaundryAnswerFragment
import com.valretro.app.fragment.logged.survey.answer.SurveyLaundryAnswerNavigationCoordinator
import com.valretro.app.fragment.logged.survey.answer.SurveyOfficeAnswerFragment
import com.valretro.app.fragment.logged.survey.answer.SurveyOfficeLivingSpaceAnswerNavigationCoordinator
import com.valretro.app.fragment.logged.survey.answer.SurveyWaterAnswerFragment
import com.valretro.app.fragment.logged.survey.answer.SurveyWaterAnswerNavigationCoordinator
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.SurveyAnswerCategoryEnumModel
import com.valretro.app.model.SurveyModel
import com.valretro.app.view.progress.GenericProgressModel

/**
 * serviceLocation is optional; when it is null or has no id, the survey keeps whatever
 * serviceLocationId a new SurveyModel starts with.
 */
class SurveyCoordinator(activity: BaseActivity, val serviceLocation: ServiceLocationModel? = null):
    BaseCoordinator(activity),
    SurveyWelcomeNavigationCoordinator,
    SurveyBuildingNavigationCoordinator,
    SurveyFamilyStyleNavigationCoordinator,
    BaseSurveyKitchenAnswerNavigationCoordinator,
    SurveyKitchenAnswerNavigationCoordinator,
    SurveyLaundryAnswerNavigationCoordinator,
    SurveyOfficeLivingSpaceAnswerNavigationCoordinator,
    SurveyGarageAnswerNavigationCoordinator,
    SurveyWaterAnswerNavigationCoordinator,
    SurveyCoolingHeatingAnswerNavigationCoordinator,
    SurveyRecapNavigationCoordinator {

    /**
     * Each callback replaces this with the survey it receives, so screens opened later are given
     * the instance passed forward most recently.
     */
    var surveyModel: SurveyModel
    /**
     * Assigned only in start, so a callback that runs before start reads it uninitialized and
     * throws UninitializedPropertyAccessException.
     */
    lateinit var progressModel: GenericProgressModel

    init {
        surveyModel = SurveyModel()
        // The id is copied only when both the location and its id are non-null.
        serviceLocation?.id?.let {
            surveyModel.serviceLocationId = it
        }
    }

    override fun start() {
        super.start()

        // Each call to start builds a new progress object, and screens created before that call
        // keep the earlier one.
        progressModel = GenericProgressModel(maxSteps = 9)
        onGotoWelcome()
    }

    /** Start methods **/
    private fun onGotoWelcome() {
        // The welcome screen also goes on the back stack, which gives
        // back(SurveyWelcomeFragment.TAG) a tagged entry to return to.
        start(SurveyWelcomeFragment.newInstance(progressModel, surveyModel), SurveyWelcomeFragment.TAG, addToBackStack = true)
    }

    /** Navigation callbacks **/
    override fun onGotoSelectHomeType(survey: SurveyModel) {
        surveyModel = survey
        // Besides the shared models, this screen is also given the survey's current buildingType
        // and this coordinator as its navigation target.
        start(SurveyBuildingTypeFragment.newInstance(surveyModel.buildingType, progressModel, this, surveyModel), SurveyBuildingTypeFragment.TAG, addToBackStack = true)
    }

    override fun onCancel() {
        // This goes back to the entry tagged as the welcome screen, not just one step back.
        back(SurveyWelcomeFragment.TAG)
    }

    override fun onGotoFamilyStyle(survey: SurveyModel) {
        surveyModel = survey
        start(SurveyFamilyStyleFragment.newInstance(progressModel, surveyModel), SurveyFamilyStyleFragment.TAG, addToBackStack = true)
    }

    override fun onGotoKitchenSurvey(survey: SurveyModel) {
        surveyModel = survey
        // Each answer screen is given the SurveyAnswerCategoryEnumModel value that matches it,
        // here KITCHEN; the laundry, cooling/heating, garage, office and water screens below
        // follow the same pattern.
        start(SurveyKitchenAnswerFragment.newInstance(progressModel, surveyModel, SurveyAnswerCategoryEnumModel.KITCHEN), SurveyKitchenAnswerFragment.TAG, addToBackStack = true)
    }

    override fun onGotoLaundrySurvey(survey: SurveyModel) {
        surveyModel = survey
        start(SurveyLaundryAnswerFragment.newInstance(progressModel, surveyModel, SurveyAnswerCategoryEnumModel.LAUNDRY), SurveyLaundryAnswerFragment.TAG, addToBackStack = true)
    }

    override fun onGotoCoolingHeating(survey: SurveyModel) {
        surveyModel = survey
        start(SurveyCoolingHeatingAnswerFragment.newInstance(progressModel, surveyModel, SurveyAnswerCategoryEnumModel.COOLING_HEATING), SurveyCoolingHeatingAnswerFragment.TAG, addToBackStack = true)
    }

    override fun onGotoGarage(survey: SurveyModel) {
        surveyModel = survey
        start(SurveyGarageAnswerFragment.newInstance(progressModel, surveyModel, SurveyAnswerCategoryEnumModel.GARAGE), SurveyGarageAnswerFragment.TAG, addToBackStack = true)
    }

    override fun onGotoMyOffice(survey: SurveyModel) {
        surveyModel = survey
        start(SurveyOfficeAnswerFragment.newInstance(progressModel, surveyModel, SurveyAnswerCategoryEnumModel.OFFICE), SurveyOfficeAnswerFragment.TAG, addToBackStack = true)
    }

    override fun onGotoRecap(survey: SurveyModel) {
        surveyModel = survey
        // The recap screen gets only the shared models and no answer category.
        start(SurveyRecapFragment.newInstance(progressModel, surveyModel), SurveyRecapFragment.TAG, addToBackStack = true)
    }

    override fun onGotoWater(survey: SurveyModel) {
        surveyModel = survey
        start(SurveyWaterAnswerFragment.newInstance(progressModel, surveyModel, SurveyAnswerCategoryEnumModel.WATER), SurveyWaterAnswerFragment.TAG, addToBackStack = true)
    }

    override fun onGotoFinish() {
        // Finishing reuses onCancel, so a completed survey ends on the welcome screen exactly as a
        // cancelled one does.
        onCancel()
    }
}
