/*
 * Adds navigation to an appliance's detail by id and a retry of manual learning.
 */
package com.valretro.app.fragment.logged.appliance.manuallearning

interface ManualLearningResultCoordinator : BaseManualLearningCoordinator {
    fun onGotoApplianceDetail(applianceId: String)
    fun onGotoManualLearningRetry()
}
