/*
 * Saves and restores the selector fragment's @State fields in a Bundle, one key per field, after
 * the base saver handles its own fields. save and restore must use identical keys and matching
 * types, because restore casts each stored value back to the field's type.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.froggee.FroggeeChannel
import com.valretro.app.model.install.froggee.FroggeeInstallExcessiveUsageEnumModel
import com.valretro.app.model.install.froggee.FroggeeModel

open class `FroggeeInstallExcessiveUsageSelectorFragment$$StateSaver`<T : FroggeeInstallExcessiveUsageSelectorFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putBoolean(state, "Update", target.isUpdate)
        HELPER.putSerializable(state, "ServiceLocation", target.serviceLocation)
        HELPER.putSerializable(state, "ChannelSetup", target.channelSetup)
        HELPER.putSerializable(state, "Selected", target.selected)
        HELPER.putSerializable(state, "froggeeModel", target.froggeeModel)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        target.isUpdate = HELPER.getBoolean(state, "Update")
        // The nullable casts accept a missing key and leave the field null.
        target.serviceLocation = HELPER.getSerializable(state, "ServiceLocation") as ServiceLocationModel?
        target.channelSetup = HELPER.getSerializable(state, "ChannelSetup") as FroggeeChannel?
        target.selected = HELPER.getSerializable(state, "Selected") as FroggeeInstallExcessiveUsageEnumModel?
        target.froggeeModel = HELPER.getSerializable(state, "froggeeModel") as FroggeeModel
    }

    companion object {

        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * The helper is created with this class's name and an empty bundler map.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallExcessiveUsageSelectorFragment\$\$StateSaver", BUNDLERS)
    }
}
