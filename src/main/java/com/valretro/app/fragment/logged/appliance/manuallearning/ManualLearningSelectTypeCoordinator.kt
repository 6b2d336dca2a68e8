/*
 * Declares the coordinator step that starts manual learning for a chosen appliance category,
 * passing on an MQTT observable and an update channel.
 */
package com.valretro.app.fragment.logged.appliance.manuallearning

import com.valretro.app.model.UpdateChannelModel
import com.valretro.app.model.appliance.ApplianceCategoryEnumModel

import io.reactivex.Observable

interface ManualLearningSelectTypeCoordinator : BaseManualLearningCoordinator {
    fun onGotoStartManualLearning(selectedApplianceCategory: ApplianceCategoryEnumModel, mqttObservable: Observable<Any>, updateChannel: UpdateChannelModel)
}
