/*
 * Saves the serial input fragment's fields into the saved-state bundle and reads them back. It
 * extends the base scan fragment saver, so base fields are handled first in both directions. Each
 * value is stored as a Serializable under a fixed string key, and restore must use the same keys.
 */
package com.valretro.app.fragment.installation.energy.init

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.coordinator.installation.InstallCoordinatorModeEnumModel
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.OrganizationModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.evcharging.EVChargingStationModelEnumModel

open class `InstallSerialInputFragment$$StateSaver`<T : InstallSerialInputFragment>: `BaseScanFragment$$StateSaver`<T>() {
    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.installation.energy.init.InstallSerialInputFragment\$\$StateSaver", BUNDLERS)
    }
    override fun save(fragment: T, outState: Bundle) {
        super.save(fragment, outState)
        // The lateinit enums are read directly, so both must already be set when saving.
        HELPER.putSerializable(outState, "coordinatorMode", fragment.coordinatorMode)
        HELPER.putSerializable(outState, "mode", fragment.mode)
        HELPER.putSerializable(outState, "DeviceModel", fragment.deviceModel)
        HELPER.putSerializable(outState, "Organization", fragment.organization)
        HELPER.putSerializable(outState, "ServiceLocation", fragment.serviceLocation)
        HELPER.putSerializable(outState, "EvChargingStationModel", fragment.evChargingStationModel)
    }

    override fun restore(fragment: T, savedInstanceState: Bundle) {
        super.restore(fragment, savedInstanceState)
        (HELPER.getSerializable(savedInstanceState, "coordinatorMode") as InstallCoordinatorModeEnumModel?)?.let { fragment.coordinatorMode = it }
        (HELPER.getSerializable(savedInstanceState, "mode") as InstallSerialInputFragmentModeEnumModel?)?.let { fragment.mode = it }
        // Nullable fields are assigned unconditionally, so a missing key clears them to null.
        fragment.deviceModel = HELPER.getSerializable(savedInstanceState, "DeviceModel") as DeviceModel?
        fragment.organization = HELPER.getSerializable(savedInstanceState, "Organization") as OrganizationModel?
        fragment.serviceLocation = HELPER.getSerializable(savedInstanceState, "ServiceLocation") as ServiceLocationModel?
        fragment.evChargingStationModel = HELPER.getSerializable(savedInstanceState, "EvChargingStationModel") as EVChargingStationModelEnumModel?
    }
}
