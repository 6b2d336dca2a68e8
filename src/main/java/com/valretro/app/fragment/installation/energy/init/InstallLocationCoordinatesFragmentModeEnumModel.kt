/*
 * Modes the location coordinates step can run in.
 */
package com.valretro.app.fragment.installation.energy.init

enum class InstallLocationCoordinatesFragmentModeEnumModel {
	DEFAULT,
	PRECONFIG,
	CHARGING_STATION,
	CHARGING_STATION_AND_PARENT_SL
}
