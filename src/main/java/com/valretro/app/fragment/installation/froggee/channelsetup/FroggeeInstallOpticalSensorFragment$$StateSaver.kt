/*
 * Saves a FroggeeInstallOpticalSensorFragment's flow state into a Bundle and restores it, through
 * an InjectionHelper keyed by this class's full name. Each override first calls the
 * BaseFlowFragment saver, so inherited state is handled too. It then handles four fields under
 * fixed string keys, and save and restore must use identical keys.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.froggee.FroggeeChannel
import com.valretro.app.model.install.froggee.FroggeeModel

// Name is looked up at runtime by the state library
open class `FroggeeInstallOpticalSensorFragment$$StateSaver`<T : FroggeeInstallOpticalSensorFragment> :
    `BaseFlowFragment$$StateSaver`<T>() {
    companion object {
        private val BUNDLERS: HashMap<String, Bundler<*>> = HashMap()
        /**
         * The name string given here must match this class's binary name, escaped dollar signs
         * included.
         */
        private val HELPER: InjectionHelper = InjectionHelper(
            "com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallOpticalSensorFragment\$\$StateSaver",
            BUNDLERS
        )
    }

    override fun save(fragment: T, bundle: Bundle) {
        super.save(fragment, bundle)
        HELPER.putBoolean(bundle, "Update", fragment.isUpdate)
        HELPER.putSerializable(bundle, "ServiceLocation", fragment.serviceLocation)
        HELPER.putSerializable(bundle, "ChannelSetup", fragment.channelSetup)
        HELPER.putSerializable(bundle, "froggeeModel", fragment.froggeeModel)
    }

    override fun restore(fragment: T, bundle: Bundle) {
        super.restore(fragment, bundle)
        fragment.isUpdate = HELPER.getBoolean(bundle, "Update")
        // Nullable casts let a missing location or channel restore as null, but froggeeModel below
        // is cast to a non-null type and fails if its key is absent.
        fragment.serviceLocation = HELPER.getSerializable(bundle, "ServiceLocation") as ServiceLocationModel?
        fragment.channelSetup = HELPER.getSerializable(bundle, "ChannelSetup") as FroggeeChannel?
        fragment.froggeeModel = HELPER.getSerializable(bundle, "froggeeModel") as FroggeeModel
    }
}
