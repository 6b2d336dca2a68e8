/*
 * Saves and restores the leak level selector fragment's fields in an Android Bundle through the
 * android-state InjectionHelper, after the base flow fragment's saver handles its own fields. save
 * and restore must use matching keys, and restore expects a Bundle that save wrote.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.froggee.FroggeeChannel
import com.valretro.app.model.install.froggee.FroggeeInstallLeakLevelEnumModel
import com.valretro.app.model.install.froggee.FroggeeModel

open class `FroggeeInstallLeakLevelSelectorFragment$$StateSaver`<T : FroggeeInstallLeakLevelSelectorFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putBoolean(state, "Update", target.isUpdate)
        HELPER.putSerializable(state, "ServiceLocation", target.serviceLocation)
        HELPER.putSerializable(state, "ChannelSetup", target.channelSetup)
        HELPER.putSerializable(state, "Selected", target.selected)
        // Reading the lateinit froggeeModel throws if it was never assigned.
        HELPER.putSerializable(state, "froggeeModel", target.froggeeModel)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        // The !! turns a null from the helper into an exception, so restore expects the Bundle
        // written by save.
        target.isUpdate = HELPER.getBoolean(state, "Update")!!
        target.serviceLocation =
            HELPER.getSerializable(state, "ServiceLocation") as ServiceLocationModel?
        target.channelSetup = HELPER.getSerializable(state, "ChannelSetup") as FroggeeChannel?
        target.selected = HELPER.getSerializable(state, "Selected") as FroggeeInstallLeakLevelEnumModel?
        target.froggeeModel = HELPER.getSerializable(state, "froggeeModel") as FroggeeModel
    }

    companion object {

        /**
         * No custom Bundlers are registered for this saver.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper(
            "com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallLeakLevelSelectorFragment\$\$StateSaver",
            BUNDLERS
        )
    }
}
