/*
 * Declares one cancel callback that coordinator interfaces inherit and implementers must supply.
 */
package com.valretro.app.fragment.logged.appliance.manuallearning

interface BaseManualLearningCoordinator {
    fun onCancel()
}
