/*
 * Writes the unit selector fragment's fields into a Bundle and reads them back through
 * Android-State, after the base flow fragment's own state. Each field is stored under a string
 * key, and save and restore must spell each key the same way.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.model.install.froggee.FroggeeChannel
import com.valretro.app.model.install.froggee.FroggeeModel

// Named after the fragment so that Android-State finds it by class name.
class `FroggeeInstallUnitSelectorFragment$$StateSaver`<T: FroggeeInstallUnitSelectorFragment>: `BaseFlowFragment$$StateSaver`<T>() {
    companion object {
        /**
         * No custom bundlers are registered, so the map stays empty.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallUnitSelectorFragment\$\$StateSaver", BUNDLERS)
    }

    /**
     * Calls the base class first, so inherited fields are saved alongside these ones.
     */
    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putBoolean(state, "Update", target.isUpdate)
        HELPER.putSerializable(state, "ServiceLocation", target.serviceLocation)
        HELPER.putSerializable(state, "Selected", target.selected)
        HELPER.putSerializable(state, "ChannelSetup", target.channelSetup)
        HELPER.putSerializable(state, "froggeeModel", target.froggeeModel)
    }

    /**
     * Reads back with the same keys as save; froggeeModel is cast to a non-null type, so a missing
     * entry throws instead of leaving the lateinit unset.
     */
    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        target.isUpdate = HELPER.getBoolean(state, "Update")
        target.serviceLocation = HELPER.getSerializable(state, "ServiceLocation") as ServiceLocationModel?
        target.selected = HELPER.getSerializable(state, "Selected") as UnitTypeEnumModel?
        target.channelSetup = HELPER.getSerializable(state, "ChannelSetup") as FroggeeChannel?
        target.froggeeModel = HELPER.getSerializable(state, "froggeeModel") as FroggeeModel
    }
}
