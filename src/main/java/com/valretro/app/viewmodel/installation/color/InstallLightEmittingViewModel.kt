/*
 * Builds the rows for a screen where the installer picks which light the device currently shows.
 * The init block runs once, at construction, and fills items with a big header, then one row per
 * light choice. Each row gets the device type, MAC address and state, plus the listener's
 * onGoToSelectedLightStatus when a listener exists. deviceType decides whether blue and green each
 * take one row or two, and state decides whether yellow and no light are offered.
 */
package com.valretro.app.viewmodel.installation.color

import com.valretro.app.R
import com.valretro.app.fragment.installation.energy.color.InstallLightEmittingFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.energy.color.LightEmittingStateEnumModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.model.evcharging.EVChargingStationModelTypeEnumModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import com.valretro.app.viewmodel.installation.color.itemview.InstallLightEmittingItemViewModel

import io.reactivex.Observable

import java.util.ArrayList

/**
 * null and observeBackChanges go to BaseProgressViewModel; macAddress and listener are not kept as
 * properties and are only handed on to the rows.
 */
class InstallLightEmittingViewModel(val deviceType: DeviceTypeEnumModel,
                                    val chargingStation: EVChargingStationModel? = null,
                                    macAddress: String?,
                                    val state: LightEmittingStateEnumModel,
                                    listener: InstallLightEmittingFragmentNavigationCoordinator? = null,
                                    observeBackChanges: Observable<Any>) : BaseProgressViewModel(null, observeBackChanges) {

    /**
     * Insertion order is display order: header, blue, green, red, then yellow and no light. For
     * example, VALRETRO2 in AFTER_RECONNECT gives 6 items: header, two blue, two green, red.
     */
    var items = ArrayList<GeneralItemViewModel>()

    init {
        //header
        val headerTitle =
            when(state) {
                // As an expression over the enum, this when must cover every
                // LightEmittingStateEnumModel value, so a new state needs a branch here.
                LightEmittingStateEnumModel.INITIAL -> {
                    R.string.install_light_emitting_title}
                LightEmittingStateEnumModel.AFTER_RECONNECT -> {
                    R.string.install_light_emitting_reconnecting_title }
            }

        // The charging station header replaces the state header only when chargingStation, its
        // model and its type are all non-null. For WALL, isEVWallHome() returning true picks the
        // home header; false or null picks the business header.
        val title = chargingStation?.model?.type?.let {
            when(it) {
                EVChargingStationModelTypeEnumModel.BASE -> R.string.ev_line_installation_light_emitting_header_base
                EVChargingStationModelTypeEnumModel.WALL -> if(chargingStation?.model?.isEVWallHome() == true) R.string.ev_line_installation_light_emitting_header_wall else R.string.ev_line_installation_light_emitting_header_wall_business
            }
        } ?: headerTitle
        items.add(GeneralBigHeaderItemViewModel(title))

        //color item blue
        var firstBlue = InstallLightStatusViewModel.BLUE_FLASHING
        // For most device types one row carries both flashing and steady blue.
        var secondBlue: InstallLightStatusViewModel? = InstallLightStatusViewModel.BLUE
        // WIFI_CONNECT, ETHERNET_CONNECT and VALRETRO2 split the pair: this row keeps only
        // flashing blue, and the check below adds a second row for steady blue.
        if (listOf(DeviceTypeEnumModel.WIFI_CONNECT, DeviceTypeEnumModel.ETHERNET_CONNECT, DeviceTypeEnumModel.VALRETRO2).contains(deviceType)) {
            firstBlue = InstallLightStatusViewModel.BLUE_FLASHING
            secondBlue = null
        }
        // listener?.let yields a bound method reference or null, so rows built without a listener
        // have no selection callback.
        items.add(InstallLightEmittingItemViewModel(deviceType, firstBlue, secondBlue, macAddress, state, listener?.let { it::onGoToSelectedLightStatus }))
        if (listOf(DeviceTypeEnumModel.WIFI_CONNECT, DeviceTypeEnumModel.ETHERNET_CONNECT, DeviceTypeEnumModel.VALRETRO2).contains(deviceType))
            items.add(InstallLightEmittingItemViewModel(deviceType, InstallLightStatusViewModel.BLUE, null, macAddress, state, listener?.let { it::onGoToSelectedLightStatus }))

        //color item green
        var firstGreen = InstallLightStatusViewModel.GREEN_FLASHING
        var secondGreen: InstallLightStatusViewModel? = InstallLightStatusViewModel.GREEN
        // Green follows the same split as blue, using the same three device types.
        if (listOf(DeviceTypeEnumModel.WIFI_CONNECT,  DeviceTypeEnumModel.ETHERNET_CONNECT, DeviceTypeEnumModel.VALRETRO2).contains(deviceType)) {
            firstGreen = InstallLightStatusViewModel.GREEN_FLASHING
            secondGreen = null
        }

        items.add(InstallLightEmittingItemViewModel(deviceType, firstGreen, secondGreen, macAddress, state, listener?.let { it::onGoToSelectedLightStatus }))
        if (listOf(DeviceTypeEnumModel.WIFI_CONNECT,  DeviceTypeEnumModel.ETHERNET_CONNECT, DeviceTypeEnumModel.VALRETRO2).contains(deviceType))
            items.add(InstallLightEmittingItemViewModel(deviceType, InstallLightStatusViewModel.GREEN, null, macAddress, state, listener?.let { it::onGoToSelectedLightStatus }))

        //color item red
        items.add(InstallLightEmittingItemViewModel(deviceType, InstallLightStatusViewModel.RED, null, macAddress, state, listener?.let { it::onGoToSelectedLightStatus }))

        // After a reconnect the list ends at red, so that state never offers yellow or no light.
        if (state == LightEmittingStateEnumModel.INITIAL) {
            // connect monitors get no yellow option
            if (!deviceType.isConnectMonitor()) {
                items.add(InstallLightEmittingItemViewModel(deviceType, InstallLightStatusViewModel.YELLOW, null, macAddress, state, listener?.let { it::onGoToSelectedLightStatus }))
            }

            // No light is added for every device type in INITIAL, connect monitors included.
            items.add(InstallLightEmittingItemViewModel(deviceType, InstallLightStatusViewModel.NO_LIGHT, null, macAddress, state, listener?.let { it::onGoToSelectedLightStatus }))
        }
    }

}
