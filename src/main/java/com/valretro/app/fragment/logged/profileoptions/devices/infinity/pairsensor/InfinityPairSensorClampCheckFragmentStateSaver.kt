/*
 * Saves and restores the clamp check fragment's own fields in a Bundle for android-state, after
 * the base flow fragment's saver has handled the inherited ones. Each field is stored as
 * Serializable under a fixed key, and restore reads the same keys back, casting each value to its
 * field's type.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.pairsensor

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.CTTYpeEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.install.InfinityMeasurementModel
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel

// The class name must end in "$$StateSaver" so android-state can find it by reflection.
open class `InfinityPairSensorClampCheckFragment$$StateSaver`< T : InfinityPairSensorClampCheckFragment > : `BaseFlowFragment$$StateSaver`<T>() {

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        // Keys must match exactly between save and restore; Selected and ServiceLocation may be
        // stored as null.
        HELPER.putSerializable(state, "Selected", target.selected)
        HELPER.putSerializable(state, "ServiceLocation", target.serviceLocation)
        HELPER.putSerializable(state, "highLevelConfigurationModel", target.highLevelConfigurationModel)
        HELPER.putSerializable(state, "measurement", target.measurement)
        HELPER.putSerializable(state, "phaseType", target.phaseType)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        // The nullable casts let Selected and ServiceLocation come back as null; the three
        // lateinit fields use non-null casts, so their keys must hold values.
        target.selected = HELPER.getSerializable(state, "Selected") as CTTYpeEnumModel?
        target.serviceLocation = HELPER.getSerializable(state, "ServiceLocation") as ServiceLocationModel?
        target.highLevelConfigurationModel = HELPER.getSerializable(state, "highLevelConfigurationModel") as InfinityHighLevelMeasurementModel
        target.measurement = HELPER.getSerializable(state, "measurement") as InfinityMeasurementModel
        target.phaseType = HELPER.getSerializable(state, "phaseType") as InfinityPhaseTypeEnumModel
    }

    companion object {
        /**
         * No custom bundlers are registered, since this map is never filled here.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * The helper is keyed by this saver's full class name, with the dollar signs escaped in
         * the string literal.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.profileoptions.devices.infinity.pairsensor.InfinityPairSensorClampCheckFragment\$\$StateSaver", BUNDLERS)
    }
}
