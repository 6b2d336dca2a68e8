/*
 * Writes the fragment's four inputs into the saved-state Bundle and reads them back, after the
 * base saver has handled the inherited fields.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.froggee.FroggeeChannel
import com.valretro.app.model.install.froggee.FroggeeModel

import java.util.HashMap

// Named with "$$StateSaver" because the state library looks the saver up by class name.
open class `FroggeeInstallOpticalFastestDialFragment$$StateSaver`<T : FroggeeInstallOpticalFastestDialFragment>
    : `BaseFlowFragment$$StateSaver`<T>() {

    companion object {

        /**
         * Nothing here adds to this map, so it stays empty and every field goes through the
         * helper's own Bundle calls.
         */
        private val BUNDLERS: HashMap<String, Bundler<*>> = HashMap()
        private val HELPER =
            InjectionHelper(
                "com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallOpticalFastestDialFragment\$\$StateSaver",
                BUNDLERS
            )
    }

    /**
     * These keys must match the ones in restore exactly; ServiceLocation and ChannelSetup may be
     * saved as null.
     */
    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putBoolean(state, "Update", target.isUpdate)
        HELPER.putSerializable(state, "ServiceLocation", target.serviceLocation)
        HELPER.putSerializable(state, "ChannelSetup", target.channelSetup)
        HELPER.putSerializable(state, "froggeeModel", target.froggeeModel)
    }

    /**
     * froggeeModel is cast as non-null, so a state without it makes restore throw; the other
     * fields can come back as null or false.
     */
    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        target.isUpdate = HELPER.getBoolean(state, "Update")
        target.serviceLocation =
            HELPER.getSerializable(state, "ServiceLocation") as ServiceLocationModel?
        target.channelSetup = HELPER.getSerializable(state, "ChannelSetup") as FroggeeChannel?
        target.froggeeModel =
            HELPER.getSerializable(state, "froggeeModel") as FroggeeModel
    }
}
