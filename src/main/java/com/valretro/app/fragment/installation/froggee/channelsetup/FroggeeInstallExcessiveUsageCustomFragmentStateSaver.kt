/*
 * Saves and restores the fragment's plain fields through a Bundle, since newInstance sets them
 * directly and they would otherwise be lost on recreation. save runs the base saver first and then
 * writes four keys. restore reads the same four keys back into the fragment in the same way.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.froggee.FroggeeChannel
import com.valretro.app.model.install.froggee.FroggeeModel

class `FroggeeInstallExcessiveUsageCustomFragment$$StateSaver`<T : FroggeeInstallExcessiveUsageCustomFragment> :
    `BaseFlowFragment$$StateSaver`<T>() {

    override fun save(target: T, outState: Bundle) {
        super.save(target, outState)

        // Key strings must match those read in restore exactly.
        HELPER.putBoolean(outState, "Update", target.isUpdate)
        HELPER.putSerializable(outState, "ServiceLocation", target.serviceLocation)
        HELPER.putSerializable(
            outState,
            "ChannelSetup",
            target.channelSetup
        )
        HELPER.putSerializable(outState, "froggeeModel", target.froggeeModel)
    }

    override fun restore(target: T, savedState: Bundle) {
        super.restore(target, savedState)

        target.isUpdate = HELPER.getBoolean(
            savedState,
            "Update"
        )
        target.serviceLocation = HELPER.getSerializable(savedState, "ServiceLocation") as ServiceLocationModel?
        target.channelSetup = HELPER.getSerializable(savedState, "ChannelSetup") as FroggeeChannel?
        target.froggeeModel = HELPER.getSerializable(savedState, "froggeeModel") as FroggeeModel
    }

    companion object {
        private val BUNDLERS: MutableMap<String, Bundler<*>> = HashMap()

        /**
         * Built with this saver's own class name and an empty bundler map.
         */
        private val HELPER = InjectionHelper(
            "com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallExcessiveUsageCustomFragment\$\$StateSaver",
            BUNDLERS
        )
    }
}
