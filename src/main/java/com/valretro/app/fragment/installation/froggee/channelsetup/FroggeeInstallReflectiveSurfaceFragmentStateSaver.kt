/*
 * Writes the reflective-surface fragment's @State fields into a Bundle and reads them back, after
 * the parent saver has handled the base fields. Each field uses a fixed string key, so save and
 * restore must use the same keys. The selection, location, channel and model are stored as
 * serializable values and are cast back to their types on restore.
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

open class `FroggeeInstallReflectiveSurfaceFragment$$StateSaver`<T : FroggeeInstallReflectiveSurfaceFragment> : `BaseFlowFragment$$StateSaver`<T>() {
    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * One helper is shared by every save and restore call. BUNDLERS is empty, so no custom
         * bundler is registered for these fields.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallReflectiveSurfaceFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        // The base class state is written first, and restore follows the same order.
        super.save(target, state)

        val helper = HELPER

        helper.putBoolean(state, "Update", target.isUpdate)
        helper.putSerializable(state, "Selected", target.selected)
        helper.putSerializable(state, "ServiceLocation", target.serviceLocation)
        helper.putSerializable(state, "ChannelSetup", target.channelSetup)
        helper.putSerializable(state, "froggeeModel", target.froggeeModel)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)

        val helper = HELPER

        target.isUpdate = helper.getBoolean(state, "Update")
        // Casting to nullable types lets a missing entry come back as null instead of failing the
        // cast.
        target.selected = helper.getSerializable(state, "Selected") as FroggeeInstallReflectiveSurfaceEnumModel?
        target.serviceLocation = helper.getSerializable(state, "ServiceLocation") as ServiceLocationModel?
        target.channelSetup = helper.getSerializable(state, "ChannelSetup") as FroggeeChannel?
        // A lateinit property cannot hold null, so a missing model leaves it unset
        (helper.getSerializable(state, "froggeeModel") as FroggeeModel?)?.let { target.froggeeModel = it }
    }
}
