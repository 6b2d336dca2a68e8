/*
 * Stores the fragment's inputs and current selection in a Bundle, and reads them back when the
 * fragment is recreated. Both save and restore call super first, so the base flow fragment's
 * fields are handled before these. Each key string is used by both methods, so changing it on one
 * side alone loses that value on restore. The backquoted class name follows the Android-State
 * library's `Class$$StateSaver` naming.
 */
package com.valretro.app.fragment.installation.infinity.highlevel.add

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.install.InstallConfigurationSolarExportEnumModel

class `InfinityInstallHighLevelAddSolarExportFragment$$StateSaver`<T : InfinityInstallHighLevelAddSolarExportFragment> : `BaseFlowFragment$$StateSaver`<T>() {
    override fun save(fragment: T, bundle: Bundle) {
        super.save(fragment, bundle)
        HELPER.putSerializable(bundle, "device", fragment.device)
        HELPER.putSerializable(bundle, "highLevelConfig", fragment.highLevelConfig)
        HELPER.putSerializable(bundle, "measurement", fragment.measurement)
        // The key is "Selected" with a capital S, unlike the field name; restore reads the same
        // spelling.
        HELPER.putSerializable(bundle, "Selected", fragment.selected)
        HELPER.putBoolean(bundle, "isIndividualMeasurement", fragment.isIndividualMeasurement)
    }

    override fun restore(fragment: T, bundle: Bundle) {
        super.restore(fragment, bundle)
        // These casts are to non-null types, so a missing or null entry makes restore throw rather
        // than leave the field unset.
        fragment.device = HELPER.getSerializable(bundle, "device") as DeviceModel
        fragment.highLevelConfig = HELPER.getSerializable(bundle, "highLevelConfig") as InfinityHighLevelConfigurationModel
        fragment.measurement = HELPER.getSerializable(bundle, "measurement") as InfinityHighLevelMeasurementModel
        // This cast is nullable, so a session saved with no choice restores `selected` as null.
        fragment.selected = HELPER.getSerializable(bundle, "Selected") as InstallConfigurationSolarExportEnumModel?
        fragment.isIndividualMeasurement = HELPER.getBoolean(bundle, "isIndividualMeasurement")
    }

    companion object {
        /**
         * No custom bundlers are registered, so only the helper's built-in put and get calls are
         * used.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * The name string must match this class's name, including the escaped `$$StateSaver`
         * suffix.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.installation.infinity.highlevel.add.InfinityInstallHighLevelAddSolarExportFragment\$\$StateSaver", BUNDLERS)
    }
}
