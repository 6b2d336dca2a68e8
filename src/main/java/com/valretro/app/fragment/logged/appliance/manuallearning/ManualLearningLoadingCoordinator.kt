/*
 * Coordinator contract that adds navigation to the manual-learning result, with an optional MQTT
 * response.
 */
package com.valretro.app.fragment.logged.appliance.manuallearning

import com.valretro.app.model.appliance.ManualLearningMqttResponseModel

interface ManualLearningLoadingCoordinator : BaseManualLearningCoordinator {
    fun onGotoManualLearningResult(mqttResponseModel: ManualLearningMqttResponseModel?)
}
