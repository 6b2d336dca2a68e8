/*
 * Saves and restores the fragment's highLevelMeasurement in a Bundle through the Evernote state
 * library, so the value given to newInstance survives fragment recreation. Both save and restore
 * call the base saver first and then write or read the field as a Serializable.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel

/* EVERNOTE */
open class `MeterReadingEditFragment$$StateSaver`<T : MeterReadingEditFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER =
            InjectionHelper("com.valretro.app.fragment.logged.profileoptions.devices.infinity.MeterReadingEditFragment${'$'}\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, bundle: Bundle) {
        super.save(target, bundle)
        // The key must match the one read in restore.
        HELPER.putSerializable(bundle, "highLevelMeasurement", target.highLevelMeasurement)
    }

    override fun restore(target: T, bundle: Bundle) {
        super.restore(target, bundle)
        // Casting to the non-null type throws if the bundle has no value under this key, so
        // restore expects a bundle written by save.
        target.highLevelMeasurement = HELPER.getSerializable(bundle, "highLevelMeasurement") as InfinityHighLevelMeasurementModel
    }
}
