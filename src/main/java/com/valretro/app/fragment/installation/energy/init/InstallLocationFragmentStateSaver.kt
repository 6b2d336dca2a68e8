/*
 * Writes InstallLocationFragment's deviceModel and serviceLocation into a Bundle as Serializable
 * values and reads them back. The parent flow fragment saver handles its own fields first.
 */
package com.valretro.app.fragment.installation.energy.init

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel

class `InstallLocationFragment$$StateSaver`<T : InstallLocationFragment> : `BaseFlowFragment$$StateSaver`<T>() {
    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.installation.energy.init.InstallLocationFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)

        // Reading deviceModel throws if it was never set, since it is lateinit.
        HELPER.putSerializable(state, "deviceModel", target.deviceModel)
        HELPER.putSerializable(state, "ServiceLocation", target.serviceLocation)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)

        // The keys must match those used in save. deviceModel uses a non-null cast, so it must be
        // present, while the location may come back null.
        target.deviceModel = HELPER.getSerializable(state, "deviceModel") as DeviceModel
        target.serviceLocation = HELPER.getSerializable(state, "ServiceLocation") as ServiceLocationModel?
    }
}
