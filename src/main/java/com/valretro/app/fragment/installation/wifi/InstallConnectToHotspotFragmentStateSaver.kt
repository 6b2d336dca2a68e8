/*
 * Copies the fragment's @State fields into a Bundle and back under fixed string keys, running the
 * base saver first for the parent's fields. save and restore must agree on every key, because each
 * cast in restore assumes its key was written by save. Of those casts, only serviceLocation is
 * nullable.
 */
package com.valretro.app.fragment.installation.wifi

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.coordinator.installation.InstallLightEmittingMode
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.viewmodel.installation.color.InstallLightStatusViewModel

open class `InstallConnectToHotspotFragment$$StateSaver`<T : InstallConnectToHotspotFragment> : `BaseFlowFragment$$StateSaver`<T>() {
    /**
     * super runs first so the parent's fields are saved with the same ordering that restore uses.
     */
    override fun save(target: T, b: Bundle) {
        super.save(target, b)
        HELPER.putSerializable(b, "Mode", target.mode)
        HELPER.putSerializable(b, "ConnectionState", target.connectionState)
        HELPER.putSerializable(b, "state", target.state)
        HELPER.putSerializable(b, "device", target.device)
        HELPER.putSerializable(b, "ServiceLocation", target.serviceLocation)
        HELPER.putSerializable(b, "status", target.status)
    }

    override fun restore(target: T, b: Bundle) {
        super.restore(target, b)
        // The key strings such as "Mode" and "ServiceLocation" are matched exactly. Changing one
        // on only one side breaks restoring a Bundle written with the other.
        target.mode = HELPER.getSerializable(b, "Mode") as InstallLightEmittingMode
        target.connectionState = HELPER.getSerializable(b, "ConnectionState") as HotspotConnectionState
        target.state = HELPER.getSerializable(b, "state") as InstallConnectToHotspotFragmentState
        target.device = HELPER.getSerializable(b, "device") as DeviceModel
        target.serviceLocation = HELPER.getSerializable(b, "ServiceLocation") as ServiceLocationModel?
        target.status = HELPER.getSerializable(b, "status") as InstallLightStatusViewModel
    }

    companion object {
        /**
         * The map is empty, so every value goes through putSerializable. In the name string,
         * ${'$'}${"$"} produces the two dollar signs of the class name.
         */
        private val BUNDLERS: HashMap<String, Bundler<*>> = hashMapOf()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.installation.wifi.InstallConnectToHotspotFragment${'$'}${"$"}StateSaver", BUNDLERS)
    }
}
