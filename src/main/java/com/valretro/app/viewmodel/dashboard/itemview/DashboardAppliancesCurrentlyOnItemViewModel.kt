/*
 * Dashboard card for appliances currently on; it picks the count spec from the inherited specs and
 * exposes that spec's description and its MQTT update stream.
 */
package com.valretro.app.viewmodel.dashboard.itemview

import com.valretro.app.R
import com.valretro.app.model.SpecModel
import com.valretro.app.model.SpecName
import com.valretro.app.service.mqtt.MQTTSupervisor
import com.valretro.app.viewmodel.base.GeneralCardIconItemViewModel

import io.reactivex.Observable

class DashboardAppliancesCurrentlyOnItemViewModel : GeneralCardIconItemViewModel(
		iconResId = R.drawable.ic_header_appliances
) {
	override val title: String?
		get() = "0"

	private val appliances: SpecModel?
		get() = specs.firstOrNull({ it.name == SpecName.count })

	/**
	 * Yields null without an MQTT manager; every read calls subscribeToChannel anew.
	 */
	val numberOfAppliances: Observable<Any>?
		get() = MQTTSupervisor.instance.manager?.subscribeToChannel(appliances?.updateChannel)

	val message: String?
		get() = appliances?.description
}
