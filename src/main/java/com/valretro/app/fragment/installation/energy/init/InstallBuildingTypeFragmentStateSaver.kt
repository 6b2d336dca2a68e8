/*
 * Saves and restores InstallBuildingTypeFragment's input fields and current choice through a
 * Bundle, after letting the BaseFlowFragment saver handle the inherited state. save and restore
 * must use the same key for each field, or that value is lost on restore. The helper in the
 * companion object performs all Bundle reads and writes.
 */
package com.valretro.app.fragment.installation.energy.init

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.coordinator.installation.InstallCoordinatorModeEnumModel
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationBuildingTypeEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel

open class `InstallBuildingTypeFragment$$StateSaver`<T : InstallBuildingTypeFragment> : `BaseFlowFragment$$StateSaver`<T>() {

	override fun save(target: T, state: Bundle) {
		super.save(target, state)

		// coordinatorMode is lateinit, so it must already be set, as newInstance does, when save
		// reads it.
		HELPER.putSerializable(state, "coordinatorMode", target.coordinatorMode)
		HELPER.putSerializable(state, "Device", target.device)
		HELPER.putSerializable(state, "Selected", target.selected)
		HELPER.putSerializable(state, "ServiceLocation", target.serviceLocation)
		HELPER.putSerializable(state, "InfinityConfig", target.infinityConfig)
		// The MAC address is a String, so it goes through putString instead of being stored as a
		// Serializable.
		HELPER.putString(state, "FroggeeMacAddress", target.froggeeMacAddress)
	}

	override fun restore(target: T, state: Bundle) {
		super.restore(target, state)

		// a lateinit property cannot hold null, so a missing value leaves it unset
		(HELPER.getSerializable(state, "coordinatorMode") as InstallCoordinatorModeEnumModel?)?.let { target.coordinatorMode = it }
		// Nullable fields take whatever the helper returns, null included, so no earlier value
		// survives a restore.
		target.device = HELPER.getSerializable(state, "Device") as DeviceModel?
		target.selected = HELPER.getSerializable(state, "Selected") as ServiceLocationBuildingTypeEnumModel?
		target.serviceLocation = HELPER.getSerializable(state, "ServiceLocation") as ServiceLocationModel?
		target.infinityConfig = HELPER.getSerializable(state, "InfinityConfig") as InfinityHighLevelConfigurationModel?
		target.froggeeMacAddress = HELPER.getString(state, "FroggeeMacAddress")
	}

	companion object {
		/**
		 * Empty bundler map handed to the helper; this class registers no custom bundlers.
		 */
		private val BUNDLERS = HashMap<String, Bundler<*>>()
		private val HELPER = InjectionHelper("com.valretro.app.fragment.installation.energy.init.InstallBuildingTypeFragment\$\$StateSaver", BUNDLERS)
	}
}
