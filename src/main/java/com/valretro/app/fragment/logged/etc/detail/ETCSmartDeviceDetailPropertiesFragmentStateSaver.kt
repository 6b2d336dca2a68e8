/*
 * Saves and restores the fragment's mode, device and smartDevice as serializable bundle entries,
 * after the base flow fragment's own state. save and restore must use the same keys. dataSource
 * and shouldUpdate are not stored here.
 */
package com.valretro.app.fragment.logged.etc.detail

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.etc.SmartDeviceModel

open class `ETCSmartDeviceDetailPropertiesFragment$$StateSaver`<T : ETCSmartDeviceDetailPropertiesFragment> : `BaseFlowFragment$$StateSaver`<T>() {
    override fun save(target: T, state: Bundle) {
        super.save(target, state)

        HELPER.putSerializable(state, "mode", target.mode)
        HELPER.putSerializable(state, "Device", target.device)
        HELPER.putSerializable(state, "SmartDevice", target.smartDevice)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)

        // mode is cast as non-null because save writes it from a lateinit property; smartDevice is
        // cast as nullable because it may have been saved as null.
        target.mode = HELPER.getSerializable(state, "mode") as SmartDeviceDetailPropertiesModeEnumModel
        target.device = HELPER.getSerializable(state, "Device") as DeviceModel
        target.smartDevice = HELPER.getSerializable(state, "SmartDevice") as SmartDeviceModel?
    }

    companion object {
        /**
         * No custom bundlers are registered for this class.
         */
        private val BUNDLERS: HashMap<String, Bundler<*>> = HashMap()
        private val HELPER = InjectionHelper(
            "com.valretro.app.fragment.logged.etc.detail.ETCSmartDeviceDetailPropertiesFragment\$\$StateSaver",
            BUNDLERS
        )
    }
}
