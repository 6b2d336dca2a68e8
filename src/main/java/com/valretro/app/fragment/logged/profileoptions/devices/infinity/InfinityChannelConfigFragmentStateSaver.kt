/*
 * Persists the fragment's device across recreation, the one field newInstance sets outside
 * arguments. The base class's state is handled before and after each step. The device is stored as
 * a Serializable under the key "device" and cast back to DeviceModel on restore.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.DeviceModel
import java.util.HashMap

class `InfinityChannelConfigFragment$$StateSaver`<T : InfinityChannelConfigFragment> : `BaseValretroFragment$$StateSaver`<T>() {
    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper(InfinityChannelConfigFragment::class.java.canonicalName + "\$\$StateSaver", BUNDLERS)
    }

    override fun save(fragment: T, outState: Bundle) {
        super.save(fragment, outState)
        HELPER.putSerializable(outState, "device", fragment.device)
    }

    override fun restore(fragment: T, savedState: Bundle) {
        super.restore(fragment, savedState)
        // The cast relies on save having written "device" into this bundle; any other bundle would
        // not hold a DeviceModel there.
        fragment.device = HELPER.getSerializable(savedState, "device") as DeviceModel
    }
}
