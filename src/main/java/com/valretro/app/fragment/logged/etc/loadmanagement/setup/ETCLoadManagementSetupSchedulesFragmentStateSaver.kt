/*
 * Writes the fragment's flow type and smart device into a Bundle and reads them back, after the
 * base class handles its own fields. It uses the android-state library's InjectionHelper under the
 * keys "flowType" and "smartDevice". save and restore must use matching keys and types.
 */
package com.valretro.app.fragment.logged.etc.loadmanagement.setup

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.coordinator.logged.etc.loadmanagement.ETCLoadManagementSetupCoordinatorFlowEnumModel
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.etc.SmartDeviceModel

open class `ETCLoadManagementSetupSchedulesFragment$$StateSaver`<T : ETCLoadManagementSetupSchedulesFragment> :
	`BaseFlowFragment$$StateSaver`<T>() {

	companion object {
		private val BUNDLERS: HashMap<String, Bundler<*>> = HashMap()
		private val HELPER: InjectionHelper = InjectionHelper(
			"com.valretro.app.fragment.logged.etc.loadmanagement.setup.ETCLoadManagementSetupSchedulesFragment$\$StateSaver",
			BUNDLERS
		)
	}

	override fun save(target: T, state: Bundle) {
		super.save(target, state)
		// Both values are stored as Serializable.
		HELPER.putSerializable(state, "flowType", target.flowType)
		HELPER.putSerializable(state, "smartDevice", target.smartDevice)
	}

	override fun restore(target: T, state: Bundle) {
		super.restore(target, state)
		// A missing key gives null, and casting it to these non-null types throws.
		target.flowType =
			HELPER.getSerializable(state, "flowType") as ETCLoadManagementSetupCoordinatorFlowEnumModel
		target.smartDevice = HELPER.getSerializable(state, "smartDevice") as SmartDeviceModel
	}
}
