/*
 * Saves the item fragment's device, usage configuration and device id into a Bundle through
 * Android-State's InjectionHelper, and restores them, after the base fragment saver handles its
 * own fields. On restore, usagesConfiguration and deviceId are assigned only when a value was
 * stored, because those lateinit properties cannot hold null. smartDevice is assigned directly and
 * may become null.
 */
package com.valretro.app.fragment.logged.etc.detail

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.model.usage.UsagesConfigurationModel

open class `ETCSmartDeviceWithSwitchDetailItemFragment$$StateSaver`<T : ETCSmartDeviceWithSwitchDetailItemFragment> : `BaseValretroFragment$$StateSaver`<T>() {
    public override fun save(fragment: T, state: Bundle) {
        super.save(fragment, state)
        // Keys must match exactly between save and restore, including the capitalised
        // "SmartDevice".
        HELPER.putSerializable(state, "SmartDevice", fragment.smartDevice)
        HELPER.putSerializable(state, "usagesConfiguration", fragment.usagesConfiguration)
        // Reading deviceId throws if it was never set, so saving needs a fragment that was built
        // through newInstance.
        HELPER.putString(state, "deviceId", fragment.deviceId)
    }

    public override fun restore(fragment: T, state: Bundle) {
        super.restore(fragment, state)
        fragment.smartDevice = HELPER.getSerializable(state, "SmartDevice") as SmartDeviceModel?
        (HELPER.getSerializable(state, "usagesConfiguration") as UsagesConfigurationModel?)?.let { fragment.usagesConfiguration = it }
        HELPER.getString(state, "deviceId")?.let { fragment.deviceId = it }
    }

    companion object {
        private val BUNDLERS: MutableMap<String, Bundler<*>> = hashMapOf()
        /**
         * The helper is keyed by this saver's fully qualified class name; nothing in this class
         * adds to the bundler map.
         */
        private val HELPER: InjectionHelper = InjectionHelper("com.valretro.app.fragment.logged.etc.detail.ETCSmartDeviceWithSwitchDetailItemFragment\$\$StateSaver", BUNDLERS)
    }
}
