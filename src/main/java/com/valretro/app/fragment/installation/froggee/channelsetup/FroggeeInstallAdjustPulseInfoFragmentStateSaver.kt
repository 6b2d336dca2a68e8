/*
 * Saves the fragment's update flag, service location, channel and model into a Bundle and restores
 * them, after the base class handles its own fields. Each key written in save is read back under
 * the same name in restore, so renaming a key on one side alone loses that value.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.froggee.FroggeeChannel
import com.valretro.app.model.install.froggee.FroggeeModel

// Found by name by the state library to save and restore the fragment's fields
class `FroggeeInstallAdjustPulseInfoFragment$$StateSaver`<T : FroggeeInstallAdjustPulseInfoFragment> : `BaseFlowFragment$$StateSaver`<T>() {
    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        Companion.HELPER.putBoolean(state, "Update", target.isUpdate)
        Companion.HELPER.putSerializable(state, "ServiceLocation", target.serviceLocation)
        Companion.HELPER.putSerializable(state, "ChannelSetup", target.channelSetup)
        Companion.HELPER.putSerializable(state, "froggeeModel", target.froggeeModel)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        target.isUpdate = Companion.HELPER.getBoolean(state, "Update")
        target.serviceLocation = Companion.HELPER.getSerializable(state, "ServiceLocation") as ServiceLocationModel?
        target.channelSetup = Companion.HELPER.getSerializable(state, "ChannelSetup") as FroggeeChannel?
        (Companion.HELPER.getSerializable(state, "froggeeModel") as FroggeeModel?)?.let {
            target.froggeeModel = it
        }
    }

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * The helper is keyed by this class's full name and uses the empty bundler map above.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallAdjustPulseInfoFragment\$\$StateSaver", BUNDLERS)
    }
}
