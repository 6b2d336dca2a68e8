/*
 * Saves and restores the fragment's device, service location, configuration and sensor in a Bundle
 * so they outlive recreation, on top of whatever the base flow fragment saver stores. Both save
 * and restore first delegate to the superclass, then write or read four serializable entries
 * through one shared InjectionHelper.
 */
package com.valretro.app.fragment.installation.infinity.ctinstallation

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.InfinityConfigurationModel
import com.valretro.app.model.install.InfinitySensorModel

open class `InfinityInstallBlinkingFragment$$StateSaver`<T: InfinityInstallBlinkingFragment> : `BaseFlowFragment$$StateSaver`<T>() {
    companion object {
        /**
         * No custom bundlers are registered, so the helper is given an empty map.
         */
        private val BUNDLERS = hashMapOf<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.installation.infinity.ctinstallation.InfinityInstallBlinkingFragment" + "\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putSerializable(state, "device", target.device);
        // The key is spelled "ServiceLocation" here and in restore; the two must stay identical or
        // the value is lost.
        HELPER.putSerializable(state, "ServiceLocation", target.serviceLocation);
        HELPER.putSerializable(state, "infinityConfig", target.infinityConfig);
        HELPER.putSerializable(state, "sensor", target.sensor);
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        target.device = HELPER.getSerializable<DeviceModel>(state, "device")
        target.serviceLocation = HELPER.getSerializable<ServiceLocationModel>(state, "ServiceLocation")
        target.infinityConfig = HELPER.getSerializable<InfinityConfigurationModel>(state, "infinityConfig")
        target.sensor = HELPER.getSerializable<InfinitySensorModel>(state, "sensor")
    }
}
