/*
 * Persists the devices fragment's flowType across saved instance state, on top of what the
 * BaseFlowFragment state saver already handles. save and restore each call the parent first, then
 * write or read one "flowType" key through the shared InjectionHelper.
 */
package com.valretro.app.fragment.logged.etc.loadmanagement.setup

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.coordinator.logged.etc.loadmanagement.ETCLoadManagementSetupCoordinatorFlowEnumModel
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`

open class `ETCLoadManagementSetupDevicesFragment$$StateSaver`<T : ETCLoadManagementSetupDevicesFragment> :
        `BaseFlowFragment$$StateSaver`<T>() {
    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()

        /**
         * The helper is keyed by this saver's own class name; BUNDLERS is never filled here, so no
         * custom bundlers are registered.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.etc.loadmanagement.setup.ETCLoadManagementSetupDevicesFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(`object`: T, outState: Bundle) {
        super.save(`object`, outState)
        HELPER.putSerializable(outState, "flowType", `object`.flowType)
    }

    /**
     * A missing or null "flowType" entry leaves the field untouched, because the cast is nullable
     * and assignment runs only inside let.
     */
    override fun restore(`object`: T, savedState: Bundle) {
        super.restore(`object`, savedState)
        (HELPER.getSerializable(savedState, "flowType") as ETCLoadManagementSetupCoordinatorFlowEnumModel?)?.let { `object`.flowType = it }
    }
}
