/*
 * Saves and restores the install start screen's coordinator mode, device and service location in a
 * Bundle, after the base flow fragment's saver has handled its own fields. save and restore use
 * the same three keys, so renaming a key on one side alone loses that field.
 */
package com.valretro.app.fragment.installation.infinity

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.coordinator.installation.InstallCoordinatorModeEnumModel
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import java.util.HashMap

class `InfinityInstallStartFragment$$StateSaver`<T : InfinityInstallStartFragment> :
    `BaseFlowFragment$$StateSaver`<T>() {
    companion object {
        private val BUNDLERS: HashMap<String, Bundler<*>> = HashMap<String, Bundler<*>>()
        private val HELPER: InjectionHelper = InjectionHelper(
            "com.valretro.app.fragment.installation.infinity.InfinityInstallStartFragment\$\$StateSaver",
            BUNDLERS
        )
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        // Reading coordinatorMode throws if it was never set, so every saved bundle carries a
        // mode.
        HELPER.putSerializable(state, "coordinatorMode", target!!.coordinatorMode)
        HELPER.putSerializable(state, "DeviceModel", target!!.deviceModel)
        HELPER.putSerializable(state, "ServiceLocation", target!!.serviceLocation)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        // Cast to a non-null type, so restoring from a bundle that has no mode throws instead of
        // leaving the lateinit unset.
        target!!.coordinatorMode =
            HELPER.getSerializable(state, "coordinatorMode") as InstallCoordinatorModeEnumModel
        // Device and location are cast to nullable types, so a null that was saved comes back as
        // null.
        target!!.deviceModel = HELPER.getSerializable(state, "DeviceModel") as DeviceModel?
        target!!.serviceLocation =
            HELPER.getSerializable(state, "ServiceLocation") as ServiceLocationModel?
    }
}
