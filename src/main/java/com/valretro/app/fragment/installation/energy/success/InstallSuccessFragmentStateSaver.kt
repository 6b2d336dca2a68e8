/*
 * Saves the success fragment's service location and view model into a Bundle and restores them
 * under the same keys. Both directions call the base saver first, so base state is handled before
 * these fields.
 */
package com.valretro.app.fragment.installation.energy.success

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.viewmodel.installation.wifi.BaseInstallSuccessViewModel

import java.util.HashMap

@Suppress("DEPRECATION")
open class `InstallSuccessFragment$$StateSaver`<T : InstallSuccessFragment> : `BaseValretroFragment$$StateSaver`<T>() {
    companion object {
        private val BUNDLERS: MutableMap<String, Bundler<out Any>> = HashMap()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.installation.energy.success.InstallSuccessFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(fragment: T, bundle: Bundle) {
        super.save(fragment, bundle)
        // Keys are case-sensitive, so "ServiceLocation" here must match the restore side exactly.
        HELPER.putSerializable(bundle, "ServiceLocation", fragment.serviceLocation)
        HELPER.putSerializable(bundle, "viewModel", fragment.viewModel)
    }

    override fun restore(fragment: T, bundle: Bundle) {
        super.restore(fragment, bundle)
        // The service location may come back null; the view model cast is non-null and throws if
        // its key is missing.
        fragment.serviceLocation =
            HELPER.getSerializable(bundle, "ServiceLocation") as ServiceLocationModel?
        fragment.viewModel = HELPER.getSerializable(bundle, "viewModel") as BaseInstallSuccessViewModel
    }
}
