/*
 * Writes the couple fragment's five state fields into a Bundle and reads them back, after the
 * BaseFlowFragment saver has handled its own fields. save and restore must use identical key
 * strings, including the capitalised "ServiceLocation" and "PhaseType". save reads the lateinit
 * fields, so it throws if they were never set. In restore, the non-null casts for device,
 * infinityConfig and sensor throw if a key is missing. The nullable casts accept a missing value
 * as null.
 */
package com.valretro.app.fragment.installation.infinity.ctinstallation

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.DeviceModel

import java.util.HashMap

open class `InfinityInstallCoupleFragment$$StateSaver`<T: InfinityInstallCoupleFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    private companion object {
        private val BUNDLERS: MutableMap<String, Bundler<*>> = HashMap()
        private val HELPER: InjectionHelper = InjectionHelper(InfinityInstallCoupleFragment::class.java.name + "\$\$StateSaver", BUNDLERS)
    }

    override fun save(to: T, bundle: Bundle) {
        super.save(to, bundle)
        HELPER.putSerializable(bundle, "device", to.device)
        HELPER.putSerializable(bundle, "ServiceLocation", to.serviceLocation)
        HELPER.putSerializable(bundle, "infinityConfig", to.infinityConfig)
        HELPER.putSerializable(bundle, "PhaseType", to.phaseType)
        HELPER.putSerializable(bundle, "sensor", to.sensor)
    }

    override fun restore(target: T, bundle: Bundle) {
        super.restore(target, bundle)
        target.device = HELPER.getSerializable(bundle,"device") as DeviceModel
        target.serviceLocation = HELPER.getSerializable(bundle,"ServiceLocation") as com.valretro.app.model.ServiceLocationModel?
        target.infinityConfig = HELPER.getSerializable(bundle,"infinityConfig") as com.valretro.app.model.install.InfinityConfigurationModel
        target.phaseType = HELPER.getSerializable(bundle,"PhaseType") as com.valretro.app.model.install.InfinityPhaseTypeEnumModel?
        target.sensor = HELPER.getSerializable(bundle,"sensor") as com.valretro.app.model.install.InfinitySensorModel
    }

}
