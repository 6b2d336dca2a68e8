/*
 * Writes the magnetic sensor fragment's update flag, service location, channel and model into a
 * Bundle, then reads them back under the same keys. The base class saves and restores its own
 * fields first.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.froggee.FroggeeChannel
import com.valretro.app.model.install.froggee.FroggeeModel

open class `FroggeeInstallMagneticSensorFragment$$StateSaver`<T : FroggeeInstallMagneticSensorFragment> :
    `BaseFlowFragment$$StateSaver`<T>() {

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper(
            "com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallMagneticSensorFragment\$\$StateSaver",
            BUNDLERS
        )
    }

    override fun save(fragment: T, bundle: Bundle) {
        super.save(fragment, bundle)
        HELPER.putBoolean(bundle, "Update", fragment.isUpdate)
        HELPER.putSerializable(bundle, "ServiceLocation", fragment.serviceLocation)
        HELPER.putSerializable(bundle, "ChannelSetup", fragment.channelSetup)
        // These key strings must match the ones read in restore.
        HELPER.putSerializable(bundle, "froggeeModel", fragment.froggeeModel)
    }

    override fun restore(fragment: T, bundle: Bundle) {
        super.restore(fragment, bundle)
        fragment.isUpdate = HELPER.getBoolean(bundle, "Update")
        // The nullable casts let a missing location or channel come back as null. The model below
        // is cast as non-null, so it must have been saved.
        fragment.serviceLocation = HELPER.getSerializable(bundle, "ServiceLocation") as ServiceLocationModel?
        fragment.channelSetup = HELPER.getSerializable(bundle, "ChannelSetup") as FroggeeChannel?
        fragment.froggeeModel = HELPER.getSerializable(bundle, "froggeeModel") as FroggeeModel
    }
}
