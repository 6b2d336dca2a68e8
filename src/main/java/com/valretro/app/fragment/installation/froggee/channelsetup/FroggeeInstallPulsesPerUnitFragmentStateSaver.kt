/*
 * Saves and restores the fragment's fields in a Bundle under fixed string keys, with the base flow
 * fragment's state handled first through the superclass calls. restore reads the same keys that
 * save writes, so renaming a key on only one side loses that value after recreation.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.froggee.FroggeeChannel
import com.valretro.app.model.install.froggee.FroggeeModel

open class `FroggeeInstallPulsesPerUnitFragment$$StateSaver`<T : FroggeeInstallPulsesPerUnitFragment> : `BaseFlowFragment$$StateSaver`<T>() {
    companion object {
        /**
         * An empty map is handed to the helper, so no custom bundlers are registered here.
         */
        private val BUNDLERS  = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallPulsesPerUnitFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, outState: Bundle) {
        super.save(target, outState)
        HELPER.putBoolean(outState, "Update", target.isUpdate)
        HELPER.putSerializable(outState, "ServiceLocation", target.serviceLocation)
        HELPER.putSerializable(outState, "ChannelSetup", target.channelSetup)
        HELPER.putSerializable(outState, "froggeeModel", target.froggeeModel)
    }

    override fun restore(target: T, savedState: Bundle) {
        super.restore(target, savedState)
        target.isUpdate = HELPER.getBoolean(savedState, "Update")
        target.serviceLocation = HELPER.getSerializable(savedState, "ServiceLocation") as ServiceLocationModel?
        target.channelSetup = HELPER.getSerializable(savedState, "ChannelSetup") as FroggeeChannel?
        (HELPER.getSerializable(savedState, "froggeeModel") as FroggeeModel?)?.let { target.froggeeModel = it }
    }
}
