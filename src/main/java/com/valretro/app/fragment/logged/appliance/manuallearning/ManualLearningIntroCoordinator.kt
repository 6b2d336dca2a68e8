/*
 * Extends BaseManualLearningCoordinator with a survey callback and navigation to appliance type
 * selection.
 */
package com.valretro.app.fragment.logged.appliance.manuallearning

import com.valretro.app.model.UpdateChannelModel

interface ManualLearningIntroCoordinator : BaseManualLearningCoordinator {
    fun didTapOpenSurvey()
    fun onGotoSelectApplianceType(updateChannel: UpdateChannelModel)
}
