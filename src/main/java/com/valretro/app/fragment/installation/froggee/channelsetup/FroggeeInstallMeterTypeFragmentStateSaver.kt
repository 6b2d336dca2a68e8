/*
 * Saves and restores the meter-type fragment's own fields in a Bundle after the base flow state
 * saver has handled its part. Each value goes through InjectionHelper under a fixed string key,
 * and save and restore must use the same keys.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.froggee.FroggeeChannel
import com.valretro.app.model.install.froggee.FroggeeInstallMeterTypeEnumModel
import com.valretro.app.model.install.froggee.FroggeeModel

class `FroggeeInstallMeterTypeFragment$$StateSaver`<T : FroggeeInstallMeterTypeFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    companion object {
        /**
         * No custom bundlers are registered, so the map stays empty.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper(FroggeeInstallMeterTypeFragment::class.java.name + "\$\$StateSaver", BUNDLERS)
    }

    override fun save(fragment: T, state: Bundle) {
        super.save(fragment, state)

        HELPER.putBoolean(state, "Update", fragment.isUpdate)
        HELPER.putSerializable(state, "ServiceLocation", fragment.serviceLocation)
        HELPER.putSerializable(state, "ChannelSetup", fragment.channelSetup)
        HELPER.putSerializable(state, "Selected", fragment.selected)
        // froggeeModel is lateinit, so saving a fragment where it was never set throws here.
        HELPER.putSerializable(state, "froggeeModel", fragment.froggeeModel)
    }

    /**
     * froggeeModel is only assigned when a non-null value was stored, because a lateinit non-null
     * property cannot take null.
     */
    override fun restore(fragment: T, state: Bundle) {
        super.restore(fragment, state)

        fragment.isUpdate = HELPER.getBoolean(state, "Update")
        fragment.serviceLocation = HELPER.getSerializable(state, "ServiceLocation") as ServiceLocationModel?
        fragment.channelSetup = HELPER.getSerializable(state, "ChannelSetup") as FroggeeChannel?
        fragment.selected = HELPER.getSerializable(state, "Selected") as FroggeeInstallMeterTypeEnumModel?
        (HELPER.getSerializable(state, "froggeeModel") as FroggeeModel?)?.let { fragment.froggeeModel = it }
    }

}
