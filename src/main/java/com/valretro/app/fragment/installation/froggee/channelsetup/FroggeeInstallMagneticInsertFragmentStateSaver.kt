/*
 * Saves and restores the magnetic insert fragment's update flag, service location, channel and
 * Froggee model in a Bundle via the android-state InjectionHelper, after the base flow fragment's
 * saver runs. Unlike the leak selector saver, it keeps no selection.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.froggee.FroggeeChannel
import com.valretro.app.model.install.froggee.FroggeeModel

open class `FroggeeInstallMagneticInsertFragment$$StateSaver`<T : FroggeeInstallMagneticInsertFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putBoolean(state, "Update", target.isUpdate)
        HELPER.putSerializable(state, "ServiceLocation", target.serviceLocation)
        HELPER.putSerializable(state, "ChannelSetup", target.channelSetup)
        // froggeeModel is lateinit, so saving before it is set throws.
        HELPER.putSerializable(state, "froggeeModel", target.froggeeModel)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        // The !! turns a null from the helper into an exception, so restore expects the Bundle
        // that save wrote.
        target.isUpdate = HELPER.getBoolean(state, "Update")!!
        target.serviceLocation =
            HELPER.getSerializable(state, "ServiceLocation") as ServiceLocationModel?
        target.channelSetup = HELPER.getSerializable(state, "ChannelSetup") as FroggeeChannel?
        target.froggeeModel = HELPER.getSerializable(state, "froggeeModel") as FroggeeModel
    }

    companion object {

        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper(
            "com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallMagneticInsertFragment\$\$StateSaver",
            BUNDLERS
        )
    }
}
