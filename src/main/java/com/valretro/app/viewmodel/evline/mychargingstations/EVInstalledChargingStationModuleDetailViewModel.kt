/*
 * Builds, once at construction, the ordered list of row view models for the detail screen of one
 * module in a charging station. Detail rows always come first. Then, by module type, come either
 * configuration-property cells plus an optional phase-rotation cell, or reset-connection and
 * replace cards for connectivity modules. Each tappable row holds a closure that calls the
 * coordinator to open a bottom sheet or navigate, or calls the listener for a read-only error.
 * Nothing in this class rebuilds items after init.
 */
package com.valretro.app.viewmodel.evline.mychargingstations

import android.content.Context
import com.valretro.app.R
import com.valretro.app.fragment.logged.evline.mychargingstations.EVInstalledChargingStationModuleDetailFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.evline.mychargingstations.EVInstalledChargingStationModuleDetailListener
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.etc.ConfigurationPropertySpecModel
import com.valretro.app.model.etc.ConfigurationPropertySpeciesModel
import com.valretro.app.model.etc.ConfigurationPropertyValueModel
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.model.evcharging.EVChargingStationModelTypeEnumModel
import com.valretro.app.model.evcharging.EVChargingStationModuleModel
import com.valretro.app.model.evcharging.EVPhaseRotationEnumModel
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel
import com.valretro.app.safeLet
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormNonClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel

class EVInstalledChargingStationModuleDetailViewModel(
    val context: Context?,
    val module: EVChargingStationModuleModel,
    val chargingStation: EVChargingStationModel,
    val coordinator: EVInstalledChargingStationModuleDetailFragmentNavigationCoordinator,
    val listener: EVInstalledChargingStationModuleDetailListener
) {
    /**
     * Only the builders called from init append to this list, so the order of those calls is the
     * order of the rows.
     */
    val items = ArrayList<GeneralItemViewModel>()

    companion object {
        // Every cell from buildQuantityCell carries this tag, whichever Quantity spec it shows.
        const val TAG_MAX_CURRENT = "TAG_MAX_CURRENT"
        const val TAG_PHASE_ROTATION = "TAG_PHASE_ROTATION"
    }

    /**
     * Module types other than the four handled below get only the detail rows.
     */
    init {
        buildDetails()

        when (module.type) {
            DeviceTypeEnumModel.AC_CAR_CHARGE_CONTROLLER -> {
                buildConfigurationProperties()
                // phase rotation is only offered for business wall boxes and base models
                val allowsPhaseRotation = chargingStation.model?.isEVWallBusiness() ?: false
                        || chargingStation.model?.type == EVChargingStationModelTypeEnumModel.BASE
                // Rotation rows appear only for allowed models whose phase type is three-phase
                // delta or star, or unknown (null). Elvis binds tighter than ||, so a null model
                // makes both sides false and hides them.
                if (allowsPhaseRotation &&
                    (chargingStation.phaseType == InfinityPhaseTypeEnumModel.THREE_DELTA ||
                            chargingStation.phaseType == InfinityPhaseTypeEnumModel.THREE_STAR ||
                            chargingStation.phaseType == null)
                ) {
                    buildPhaseRotation()
                }
            }
            DeviceTypeEnumModel.WIFI_CONNECT, DeviceTypeEnumModel.ETHERNET_CONNECT, DeviceTypeEnumModel.FOURG_CONNECT -> {
                // The lambda takes non-null parameters, so a DeviceModel is built only from a
                // present type and serial number. The reset card goes before the replace card.
                safeLet(module.type, module.serialNumber) { type: DeviceTypeEnumModel, serialNumber: String ->
                    val deviceModel = DeviceModel(type = type, serialNumber =  serialNumber)
                    buildResetWifiSettings(deviceModel)
                    buildReplace(deviceModel)
                }
            }
            else -> {}
        }
    }

    private fun buildDetails() {
        items.add(
            GeneralHeaderItemViewModel(
                titleResId = R.string.ev_line_installed_charging_station_module_detail_header_details
            )
        )
        // The type row is left out without a context or a type title resource. The serial row
        // below is added even when the serial is null.
        safeLet(context, module.type?.titleResId) { context, typeTitleId ->
            items.add(
                GeneralFormNonClickableItemViewModel(
                    name = context.getString(typeTitleId),
                    hintResId = R.string.ev_line_installed_charging_station_module_detail_type
                )
            )
        }
        items.add(
            GeneralFormNonClickableItemViewModel(
                name = module.serialNumber,
                hintResId = R.string.ev_line_installed_charging_station_module_detail_serialnumber,
            )
        )
        module.firmwareVersion?.let {
            items.add(
                GeneralFormNonClickableItemViewModel(
                    name = it,
                    hintResId = R.string.ev_line_installed_charging_station_module_detail_firmware
                )
            )
        }
    }

    /**
     * groupBy keeps the order in which groups first appear. Properties in groups g1, g2, g1 give a
     * g1 header with the first and third property, then a g2 header with the second. Properties
     * without a spec or group gather under a null key, whose header has a null title.
     */
    private fun buildConfigurationProperties() {
        module.smartDeviceInfo?.configurationProperties
            ?.groupBy { it.spec?.group }
            ?.let { propertiesPerGroup ->
                for (propertyGroup in propertiesPerGroup.keys) {
                    // The header comes before any species check, so a group with no Quantity
                    // property still shows a header with nothing under it.
                    items.add(
                        GeneralHeaderItemViewModel(
                            title = propertyGroup?.displayName
                        )
                    )

                    propertiesPerGroup[propertyGroup]?.let { configurationProperties ->
                        for (configurationProperty in configurationProperties) {
                            // Properties without a spec are skipped, and only the Quantity species
                            // adds rows.
                            configurationProperty.spec?.let { spec ->
                                when (spec.species) {
                                    ConfigurationPropertySpeciesModel.Quantity -> {
                                        // Only the first value is used; a null or empty value list
                                        // passes null.
                                        buildQuantityCell(spec, configurationProperty.values?.firstOrNull())
                                    }
                                    else -> {}
                                }
                            }
                        }
                    }
                }
            }
    }

    /**
     * The cell text is the current phase order, or null when any link of the car charger info
     * chain is missing. Tapping asks the coordinator for the phase-rotation bottom sheet.
     */
    private fun buildPhaseRotation() {
        // disclaimer
        items.add(
            GeneralParagraphItemViewModel(
                paragraphResId = R.string.ev_line_installation_configuration_phase_rotation_disclaimer
            )
        )

        // cell
        val phasesString = module.smartDeviceInfo?.carChargerInfo?.phases?.let { EVPhaseRotationEnumModel.getNameOfPhases(it) }
        items.add(
            GeneralFormClickableItemViewModel(
                name = phasesString,
                formMethod = { coordinator.showEVPhaseRotationBottomSheet() },
                tag = TAG_PHASE_ROTATION,
                hintResId = R.string.ev_line_installation_configuration_phase_rotation
            )
        )
    }

    /**
     * Tapping passes the spec and the charging station to the coordinator's max-current bottom
     * sheet. A fractional quantity loses its fraction through toInt, so 16.7 would show as 16.
     */
    private fun buildQuantityCell(spec: ConfigurationPropertySpecModel, value: ConfigurationPropertyValueModel?) {
        // description
        items.add(GeneralParagraphItemViewModel(paragraph = spec.description))

        // cell
        val valueString = value?.quantity?.value?.toInt()?.toString()
        val titleString = spec.displayName
        val descriptionString = spec.unit
        items.add(
            GeneralFormClickableItemViewModel(
                name = valueString,
                formMethod = { coordinator.showEVMaxCurrentBottomSheet(spec, chargingStation) },
                tag = TAG_MAX_CURRENT,
                hint = titleString,
                postfix = descriptionString
            )
        )
    }

    /**
     * Only the three connect types reach this from init, so the all-null else branch is not hit by
     * the shown caller.
     */
    private fun buildResetWifiSettings(device: DeviceModel) {
        val (title, subtitle, buttonTitle) = when (device.type) {
            DeviceTypeEnumModel.WIFI_CONNECT -> Triple(
                R.string.device_detail_genius_wifi_settings_title,
                R.string.device_detail_genius_wifi_settings_subtitle,
                R.string.device_detail_genius_wifi_settings_button
            )
            DeviceTypeEnumModel.ETHERNET_CONNECT -> Triple(
                R.string.device_detail_wifi_or_ethernet_title,
                R.string.device_detail_wifi_or_ethernet_subtitle,
                R.string.device_detail_wifi_or_ethernet_button
            )
            DeviceTypeEnumModel.FOURG_CONNECT -> Triple(
                R.string.device_detail_internet_connectivity_setup_title,
                R.string.device_detail_internet_connectivity_setup_message,
                R.string.device_detail_internet_connectivity_setup_button
            )
            else -> Triple(null, null, null)
        }
        // Permission is checked at tap time, not when the card is built. Without it, the listener
        // shows the read-only error. With it, nothing happens if the station has no service
        // location.
        items.add(
            GeneralButtonTextItemViewModel(
                titleResId = title,
                messageResId = subtitle,
                buttonResId = buttonTitle,
                method = {
                    if (ValretroPreferenceModel.canPerformAction()) {
                        chargingStation.serviceLocation?.let { serviceLocation ->
                            coordinator.didTapGoToResetWifiSettingsForEV(device, serviceLocation)
                        }
                    } else {
                        listener.showReadOnlyError()
                    }
                })
        )
    }

    private fun buildReplace(device: DeviceModel) {

        // The whole replace card is skipped without a context. The device name fills the title
        // once and is passed twice to the subtitle format.
        context?.let { safeContext ->
            val deviceString = safeContext.getString(device.type.titleResId)
            val titleString = String.format(safeContext.getString(R.string.device_detail_genius_replace_title), deviceString)
            val subtitleString =
                String.format(safeContext.getString(R.string.device_detail_genius_replace_subtitle), deviceString, deviceString)

            items.add(
                GeneralButtonTextItemViewModel(
                    title = titleString,
                    message = subtitleString,
                    buttonResId = R.string.device_detail_genius_replace_button,
                    method = {
                        if (ValretroPreferenceModel.canPerformAction()) {
                            chargingStation.serviceLocation?.let { serviceLocation ->
                                coordinator.didTapGoToReplaceMonitorForEV(device, serviceLocation)
                            }
                        } else {
                            listener.showReadOnlyError()
                        }
                    }
                )
            )
        }
    }
}
