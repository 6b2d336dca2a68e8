/*
 * Writes the fragment's coordinator mode, device and service location into a Bundle as
 * Serializable values after the base flow fragment's state, and reads them back under the same
 * keys.
 */
package com.valretro.app.fragment.installation.infinity.mid

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.coordinator.installation.InstallCoordinatorModeEnumModel
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel

open class `InstallMidMeterSetupFragment$$StateSaver`<T : InstallMidMeterSetupFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    override fun save(__target:T, __bundle:Bundle) {
	    super.save(__target, __bundle)
	    // Keys must match between save and restore, and every one of these lateinit fields must be
	    // set or the read throws.
	    HELPER.putSerializable(__bundle, "coordinatorMode", __target.coordinatorMode)
	    HELPER.putSerializable(__bundle, "device", __target.device)
	    HELPER.putSerializable(__bundle, "serviceLocation", __target.serviceLocation)
    }

    override fun restore(__target:T, __bundle:Bundle) {
	    super.restore(__target, __bundle)
	    // A missing key yields null, and casting null to these non-null types throws, so restore
	    // needs a bundle that save wrote.
	    __target.coordinatorMode= HELPER.getSerializable(__bundle, "coordinatorMode") as InstallCoordinatorModeEnumModel
	    __target.device= HELPER.getSerializable(__bundle, "device") as DeviceModel
	    __target.serviceLocation= HELPER.getSerializable(__bundle, "serviceLocation") as ServiceLocationModel
    }

    companion object {

	    private val BUNDLERS: HashMap<String, Bundler<*>> = HashMap()
	    private val HELPER:InjectionHelper = InjectionHelper("com.valretro.app.fragment.installation.infinity.mid.InstallMidMeterSetupFragment\$\$StateSaver", BUNDLERS)
    }
}
