package com.valretro.app.fragment.logged.survey.answer

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator

/**
 * Adds nothing to the base flow navigation. It only bounds the answer fragments' coordinator type.
 */
interface BaseSurveyKitchenAnswerNavigationCoordinator : BaseInstallationFlowNavigationCoordinator
