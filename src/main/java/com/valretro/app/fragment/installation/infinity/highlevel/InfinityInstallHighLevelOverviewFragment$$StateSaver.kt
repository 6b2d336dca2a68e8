/*
 * Saves and restores the overview fragment's device, service location and high-level configuration
 * in a Bundle through the StateSaver helper, after the parent saver handles the base-flow state.
 * save and restore use the same three keys, so renaming one means changing both. In restore,
 * device and highLevelConfig are cast to non-null types, so a null stored value makes the cast
 * throw, while serviceLocation may come back null.
 */
package com.valretro.app.fragment.installation.infinity.highlevel

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel

open class `InfinityInstallHighLevelOverviewFragment$$StateSaver`<T : InfinityInstallHighLevelOverviewFragment> : `BaseFlowFragment$$StateSaver`<T>() {
    companion object {

        /**
         * Left empty, so the helper gets no custom bundlers and the three fields go through plain
         * Serializable handling.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.installation.infinity.highlevel.InfinityInstallHighLevelOverviewFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(fragment: T, outState: Bundle) {
        // The parent runs first so its base-flow entries and these three keys end up in the same
        // bundle.
        super.save(fragment, outState)
        HELPER.putSerializable(outState, "device", fragment.device)
        HELPER.putSerializable(outState, "ServiceLocation", fragment.serviceLocation)
        HELPER.putSerializable(outState, "highLevelConfig", fragment.highLevelConfig)
    }

    override fun restore(fragment: T, savedInstanceState: Bundle) {
        super.restore(fragment, savedInstanceState)
        fragment.device = HELPER.getSerializable(savedInstanceState, "device") as DeviceModel
        fragment.serviceLocation = HELPER.getSerializable(savedInstanceState, "ServiceLocation") as ServiceLocationModel?
        fragment.highLevelConfig = HELPER.getSerializable(savedInstanceState, "highLevelConfig") as InfinityHighLevelConfigurationModel
    }
}
