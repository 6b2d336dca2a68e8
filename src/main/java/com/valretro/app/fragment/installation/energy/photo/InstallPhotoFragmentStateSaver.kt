/*
 * Saves and restores the fragment's deviceType and serviceLocation as serializable bundle entries,
 * on top of the base fragment's state, so a recreated fragment gets these two lateinit fields
 * back.
 */
package com.valretro.app.fragment.installation.energy.photo

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.ServiceLocationModel

class `InstallPhotoFragment$$StateSaver`<T : InstallPhotoFragment> : `BaseValretroFragment$$StateSaver`<T>() {
    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.installation.energy.photo.InstallPhotoFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        // These keys must match the ones read in restore.
        HELPER.putSerializable(state, "deviceType", target.deviceType)
        HELPER.putSerializable(state, "serviceLocation", target.serviceLocation)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        // The casts require both entries to have been written by save.
        target.deviceType = HELPER.getSerializable(state, "deviceType") as DeviceTypeEnumModel
        target.serviceLocation = HELPER.getSerializable(state, "serviceLocation") as ServiceLocationModel
    }
}
