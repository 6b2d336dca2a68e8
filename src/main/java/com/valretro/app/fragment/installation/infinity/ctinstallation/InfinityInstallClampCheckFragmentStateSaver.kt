/*
 * Copies the clamp-check fragment's state fields into a Bundle and back through InjectionHelper,
 * after the base saver handles the fields it owns. Each value goes through putSerializable and is
 * read back by the same key, so the keys must match between save and restore.
 */
package com.valretro.app.fragment.installation.infinity.ctinstallation

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.CTTYpeEnumModel
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.InfinityConfigurationModel
import com.valretro.app.model.install.InfinityMeasurementModel

import java.util.HashMap

open class `InfinityInstallClampCheckFragment$$StateSaver`<T : InfinityInstallClampCheckFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    override fun save(target: T, bundle: Bundle) {
        super.save(target, bundle)
        HELPER.putSerializable(bundle, "Selected", target.selected)
        HELPER.putSerializable(bundle, "device", target.device)
        HELPER.putSerializable(bundle, "serviceLocation", target.serviceLocation)
        HELPER.putSerializable(bundle, "infinityConfig", target.infinityConfig)
        HELPER.putSerializable(bundle, "measurement", target.measurement)
    }

    /**
     * selected may come back null. The other four values are unwrapped with !!, so a bundle
     * missing any of them throws NullPointerException and that lateinit field stays unset.
     */
    override fun restore(target: T, bundle: Bundle) {
        super.restore(target, bundle)
        target.selected = HELPER.getSerializable(bundle, "Selected") as CTTYpeEnumModel?
        target.device = HELPER.getSerializable(bundle, "device")!!
        target.serviceLocation = HELPER.getSerializable(bundle, "serviceLocation")!!
        target.infinityConfig = HELPER.getSerializable(bundle, "infinityConfig")!!
        target.measurement = HELPER.getSerializable(bundle, "measurement")!!
    }

    companion object {
        /**
         * The map is empty, so no custom bundlers are registered for these fields.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper(
                "com.valretro.app.fragment.installation.infinity.ctinstallation.InfinityInstallClampCheckFragment\$\$StateSaver",
                BUNDLERS)
    }
}
