/*
 * Saves and restores three fields of InstallLicenseKeyInputFragment in a Bundle through the
 * android-state InjectionHelper, after the BaseFlowFragment saver has handled the parent's fields.
 * save writes coordinatorMode, deviceModel and serviceLocation as Serializable values, and restore
 * reads the same keys back and casts them to the field types.
 */
package com.valretro.app.fragment.installation.energy.init

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`

import java.util.HashMap

open class `InstallLicenseKeyInputFragment$$StateSaver`<T : InstallLicenseKeyInputFragment> : `BaseFlowFragment$$StateSaver`<T>() {
    override fun save(fragment: T, outState: Bundle) {
        super.save(fragment, outState)
        HELPER.putSerializable(outState, "coordinatorMode", fragment.coordinatorMode)
        HELPER.putSerializable(outState, "deviceModel", fragment.deviceModel)
        HELPER.putSerializable(outState, "ServiceLocation", fragment.serviceLocation)
    }

    override fun restore(fragment: T, savedInstanceState: Bundle) {
        super.restore(fragment, savedInstanceState)
        // These casts to non-null types need save to have stored both values, because a missing
        // key gives null and the cast then throws.
        fragment.coordinatorMode = HELPER.getSerializable(savedInstanceState, "coordinatorMode") as com.valretro.app.coordinator.installation.InstallCoordinatorModeEnumModel
        fragment.deviceModel = HELPER.getSerializable(savedInstanceState, "deviceModel") as com.valretro.app.model.DeviceModel
        // The nullable cast lets an absent serviceLocation restore as null, and the key matches
        // the one written in save.
        fragment.serviceLocation = HELPER.getSerializable(savedInstanceState, "ServiceLocation") as com.valretro.app.model.ServiceLocationModel?
    }

    companion object {
        /**
         * The map stays empty, so the helper gets no custom bundlers.
         */
        private val BUNDLERS: HashMap<String, Bundler<*>> = HashMap()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.installation.energy.init.InstallLicenseKeyInputFragment\$\$StateSaver", BUNDLERS)
    }
}
