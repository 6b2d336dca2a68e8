/*
 * Copies the subcircuit-type fragment's fields into a Bundle and reads them back, after the base
 * flow fragment's saver has handled its own state. The keys used in save and restore must match
 * one for one. Restore casts each value straight to its type, so it must only run on a bundle that
 * save filled.
 */
package com.valretro.app.fragment.installation.infinity.highlevel.add

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.InfinityCircuitTypeEnumModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import java.util.HashMap

// the state library finds this class by its name
class `InfinityInstallHighLevelSubcircuitTypeFragment$$StateSaver`<T : InfinityInstallHighLevelSubcircuitTypeFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    override fun save(fragment: T, bundle: Bundle) {
        super.save(fragment, bundle)
        HELPER.putSerializable(bundle, "device", fragment.device)
        // The key is spelled with a capital S and must stay identical to the key read in restore.
        HELPER.putSerializable(bundle, "Selected", fragment.selected)
        HELPER.putSerializable(bundle, "highLevelConfig", fragment.highLevelConfig)
        HELPER.putSerializable(bundle, "measurement", fragment.measurement)
        HELPER.putBoolean(bundle, "isIndividualMeasurement", fragment.isIndividualMeasurement)
    }

    override fun restore(fragment: T, bundle: Bundle) {
        super.restore(fragment, bundle)
        // A missing device, config or measurement makes these non-null casts throw, because null
        // cannot be cast to a non-null type.
        fragment.device = HELPER.getSerializable(bundle, "device") as DeviceModel
        // Only the selection is cast to a nullable type, since it stays null until the user picks
        // a circuit type.
        fragment.selected = HELPER.getSerializable(bundle, "Selected") as InfinityCircuitTypeEnumModel?
        fragment.highLevelConfig = HELPER.getSerializable(bundle, "highLevelConfig") as InfinityHighLevelConfigurationModel
        fragment.measurement = HELPER.getSerializable(bundle, "measurement") as InfinityHighLevelMeasurementModel
        fragment.isIndividualMeasurement = HELPER.getBoolean(bundle, "isIndividualMeasurement")
    }

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * The helper is keyed by this class's full name and given the bundlers map, which nothing
         * in this class fills.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.installation.infinity.highlevel.add.InfinityInstallHighLevelSubcircuitTypeFragment\$\$StateSaver", BUNDLERS)
    }
}
