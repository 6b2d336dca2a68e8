/*
 * Adds one navigation call to the inherited cancel callback. Implementers therefore handle both
 * leaving the flow and moving on to the loading step.
 */
package com.valretro.app.fragment.logged.appliance.manuallearning

import com.valretro.app.model.UpdateChannelModel
import com.valretro.app.model.appliance.ApplianceCategoryEnumModel
import com.valretro.app.model.appliance.ManualLearningTimestampModel
import io.reactivex.Observable
import java.util.ArrayList

interface ManualLearningCountdownCoordinator : BaseManualLearningCoordinator {

    /**
     * Passes the appliance category, the recorded timestamps, an untyped Observable stream and an
     * update channel to the loading step.
     */
    fun onGotoManualLearningLoading(applianceType : ApplianceCategoryEnumModel,
                                    timestampList : ArrayList<ManualLearningTimestampModel>,
                                    mqttObservable: Observable<Any>,
                                    updateChannel : UpdateChannelModel)
}
