/*
 * Saves the fragment's flow fields into a Bundle and restores them, so a recreated fragment gets
 * back the same channel, service location, model and update flag. Base-class state is handled
 * first through super. Each field is then written under a fixed key that restore reads back.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.froggee.FroggeeChannel
import com.valretro.app.model.install.froggee.FroggeeModel

open class `FroggeeInstallStopConsumptionFragment$$StateSaver`<T : FroggeeInstallStopConsumptionFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    companion object {

        /**
         * No bundlers are registered in this map, so the helper uses its standard put and get
         * methods.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * The helper is tied to the fragment's class name plus the $$StateSaver suffix.
         */
        private val HELPER = InjectionHelper(FroggeeInstallStopConsumptionFragment::class.java.name + "\$\$StateSaver",
                                             BUNDLERS)
    }

    override fun save(fragment: T, bundle: Bundle) {
        super.save(fragment, bundle)
        // Each key must match the one used in restore. The channel and the two models are stored
        // as Serializable.
        HELPER.putBoolean(bundle, "Update", fragment.isUpdate)
        HELPER.putSerializable(bundle, "ServiceLocation", fragment.serviceLocation)
        HELPER.putSerializable(bundle, "ChannelSetup", fragment.channelSetup)
        HELPER.putSerializable(bundle, "froggeeModel", fragment.froggeeModel)
    }

    override fun restore(fragment: T, bundle: Bundle) {
        super.restore(fragment, bundle)
        fragment.isUpdate = HELPER.getBoolean(bundle, "Update")
        // The froggeeModel read that follows casts to a non-null type, so a bundle without that
        // key makes restore throw.
        fragment.serviceLocation = HELPER.getSerializable(bundle, "ServiceLocation") as ServiceLocationModel?
        fragment.channelSetup = HELPER.getSerializable(bundle, "ChannelSetup") as FroggeeChannel?
        fragment.froggeeModel = HELPER.getSerializable(bundle, "froggeeModel") as FroggeeModel
    }
}
