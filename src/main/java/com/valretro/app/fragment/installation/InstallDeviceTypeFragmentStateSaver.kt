/*
 * Writes InstallDeviceTypeFragment's two @State fields into a Bundle and reads them back. The
 * parent saver runs first in both directions, so the base fragment's state is handled before these
 * fields.
 */
package com.valretro.app.fragment.installation

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.ServiceLocationModel
import java.util.ArrayList

class `InstallDeviceTypeFragment$$StateSaver`<T : InstallDeviceTypeFragment> : `BaseValretroFragment$$StateSaver`<T>() {
    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * Keyed by this saver's class name. Nothing here adds to BUNDLERS.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.installation.InstallDeviceTypeFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)

        // The key "ServiceLocation" must match the one read in restore. A null location is written
        // as null.
        HELPER.putSerializable(state, "ServiceLocation", target.serviceLocation)
        HELPER.putSerializable(state, "installedTypes", target.installedTypes)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)

        // Reads with the same keys that save wrote. The location cast is nullable, so null comes
        // back as null. The installedTypes cast on the next line is non-null, so that entry must
        // be present.
        target.serviceLocation = HELPER.getSerializable(state, "ServiceLocation") as ServiceLocationModel?
        target.installedTypes = HELPER.getSerializable(state, "installedTypes") as ArrayList<DeviceTypeEnumModel>
    }
}
