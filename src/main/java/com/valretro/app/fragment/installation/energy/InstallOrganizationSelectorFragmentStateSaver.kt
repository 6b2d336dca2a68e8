/*
 * Extends the base flow state saver to write the coordinator mode and service location into the
 * bundle as serializables, then read them back on restore. The parent handles its own keys first
 * in both directions.
 */
package com.valretro.app.fragment.installation.energy

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.coordinator.installation.InstallCoordinatorModeEnumModel
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.ServiceLocationModel

/**
 * The state saver to preserve fragment state upon screen rotation for the [InstallOrganizationSelectorFragment]
 */
open class `InstallOrganizationSelectorFragment$$StateSaver`<T : InstallOrganizationSelectorFragment> :
    `BaseFlowFragment$$StateSaver`<T>() {

    override fun save(fragment: T, bundle: Bundle) {
        super.save(fragment, bundle)
        HELPER.run {
            // coordinatorMode is lateinit, so saving a fragment whose mode was never set throws
            // here.
            putSerializable(bundle, "coordinatorMode", fragment.coordinatorMode)
            putSerializable(bundle, "ServiceLocation", fragment.serviceLocation)
        }
    }

    override fun restore(fragment: T, bundle: Bundle) {
        super.restore(fragment, bundle)
        HELPER.run {
            // The cast is to a non-null type, so restoring expects the key that save always
            // writes.
            fragment.coordinatorMode = getSerializable(bundle, "coordinatorMode") as InstallCoordinatorModeEnumModel
            // This key must match the one in save exactly, including the capital letter in
            // ServiceLocation. A null value restores as null.
            fragment.serviceLocation = getSerializable(bundle, "ServiceLocation") as ServiceLocationModel?
        }
    }

    companion object {

        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper(
            "com.valretro.app.fragment.installation.energy.InstallOrganizationSelectorFragment\$\$StateSaver",
            BUNDLERS
        )
    }
}
