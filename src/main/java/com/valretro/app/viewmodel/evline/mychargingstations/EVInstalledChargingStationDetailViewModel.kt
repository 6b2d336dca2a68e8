/*
 * Builds the ordered list of row view models for an installed charging station's detail screen.
 * The list has a details section, then a modules section that may end with a QR sticker link row,
 * then a manual row and, for some models, a delete row. All rows are built once, during
 * construction. Name edits and the delete tap go to the listener, while module, link and manual
 * taps go to the navigation coordinator.
 */
package com.valretro.app.viewmodel.evline.mychargingstations

import android.content.Context
import com.valretro.app.R
import com.valretro.app.fragment.logged.evline.mychargingstations.EVInstalledChargingStationDetailFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.evline.mychargingstations.EVInstalledChargingStationDetailListener
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.model.evcharging.EVChargingStationModelTypeEnumModel
import com.valretro.app.model.evcharging.EVChargingStationModuleModel
import com.valretro.app.safeLet
import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel
import com.valretro.app.viewmodel.base.GeneralDestructiveItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormEditItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormNonClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class EVInstalledChargingStationDetailViewModel constructor(
    val context: Context?,
    val chargingStation: EVChargingStationModel,
    val listener: EVInstalledChargingStationDetailListener,
    val coordinator: EVInstalledChargingStationDetailFragmentNavigationCoordinator,
) {

    var items: ArrayList<GeneralItemViewModel> = arrayListOf()

    init {
        // The call order sets the on-screen order: details, modules, manual, then delete.
        buildDetails()
        buildModules()
        buildManual()
        buildDelete()
    }

    /**
     * Adds a header, an editable name row that forwards each text change to
     * listener.updateChargingStationName, and a read-only serial number row.
     */
    private fun buildDetails() {
        // 1 - Header
        items.add(
            GeneralHeaderItemViewModel(
                titleResId = R.string.ev_line_installed_charging_station_detail_header_details
            )
        )

        // 1.1 - Name
        items.add(
            GeneralFormEditItemViewModel(
                name = chargingStation.name,
                textChangedMethod = { listener.updateChargingStationName(it) },
                hintResId = R.string.ev_line_installed_charging_station_detail_name
            )
        )

        // 1.2 - SerialNumber
        items.add(
            GeneralFormNonClickableItemViewModel(
                name = chargingStation.serialNumber,
                hintResId = R.string.ev_line_installed_charging_station_detail_serialnumber
            )
        )
    }

    private fun buildModules() {
        // Module rows are collected here first so they can be sorted by title before they are
        // appended after the header.
        val modulesItems: ArrayList<GeneralItemViewModel> = arrayListOf()

        // 2 - Header
        if (chargingStation.modules?.isNotEmpty() == true) {
            // Formats the model's short name into the modules header string, passing context and
            // model through safeLet.
            safeLet(context, chargingStation.model) { context, model ->
                items.add(
                    GeneralHeaderItemViewModel(
                        title = String.format(
                            context.getString(R.string.ev_line_installed_charging_station_detail_header_modules),
                            context.getString(model.getShortNameResId())
                        )
                    )
                )
            }

            // 2.x - Modules
            chargingStation.modules?.filter { it.type != DeviceTypeEnumModel.UNKNOWN }?.forEach {
                // Modules of UNKNOWN type get no row.
                buildChargingModuleCell(modulesItems, it)
            }
            // sortedBy is stable and puts null titles first. For example, titles B, A-2 and A-1
            // come out as A-1, A-2, B.
            items.addAll(modulesItems.sortedBy { it.title })

            // Whether the link row appears depends on the model type and on the number of sticker
            // modules. A WALL gets it only with no sticker module. A BASE gets it with zero or
            // one, but not with two. Other types never get it. This check is reached only when
            // modules is non-empty.
            if (chargingStation.model?.type == EVChargingStationModelTypeEnumModel.WALL &&
                chargingStation.modules?.none { item -> item.type == DeviceTypeEnumModel.AC_CAR_CHARGE_STICKER } == true
            ) {
                buildLinkQRStickerCell()
            } else if (chargingStation.model?.type == EVChargingStationModelTypeEnumModel.BASE &&
                (chargingStation.modules?.count { item -> item.type == DeviceTypeEnumModel.AC_CAR_CHARGE_STICKER } ?: 0) < 2
            ) {
                buildLinkQRStickerCell()
            }
        }
    }

    private fun buildChargingModuleCell(modulesItems: ArrayList<GeneralItemViewModel>, module: EVChargingStationModuleModel) {
        // Prefers the type's short display name and falls back to its titleResId string when that
        // name is null or empty.
        var title = module.type?.shortDisplayName(context)
        if (title.isNullOrEmpty()) {
            safeLet(context, module.type?.titleResId) { context, titleResId ->
                title = context.getString(titleResId)
            }
        }
        // Base stations number their controller and meter modules by position
        if (chargingStation.model?.type == EVChargingStationModelTypeEnumModel.BASE &&
            (module.type == DeviceTypeEnumModel.AC_CAR_CHARGE_CONTROLLER || module.type == DeviceTypeEnumModel.MID_POLY_PHASE)
        ) {
            // For example, a BASE controller titled C at position 2 becomes C-2, which keeps
            // same-type modules distinct after sorting.
            title = "$title-${module.position}"
        }
        modulesItems.add(
            GeneralDualItemViewModel(
                title = title,
                subTitle = context?.let {
                    // The subtitle is null without a context. Otherwise it formats the module's
                    // serial number into the cell string.
                    String.format(
                        it.getString(R.string.my_valretro_devices_cell_serialNumber),
                        module.serialNumber
                    )
                },
                method = { coordinator.didTapModule(module = module, chargingStation = chargingStation) }
            )
        )
    }

    /**
     * Adds a row that starts the QR sticker link flow through coordinator.didTapLinkQRSticker. Its
     * subtitle carries the model's short name.
     */
    private fun buildLinkQRStickerCell() {
        items.add(
            GeneralDualItemViewModel(
                titleResId = R.string.ev_line_installed_charging_station_link_qr_new_title,
                subTitle = safeLet(context, chargingStation.model?.getShortNameResId()) { context, shortNameResId ->
                        String.format(
                            context.getString(R.string.ev_line_installed_charging_station_link_qr_new_subtitle),
                            context.getString(shortNameResId)
                        )
                    },
                method = { coordinator.didTapLinkQRSticker(chargingStation = chargingStation) }
            )
        )
    }

    /**
     * This row is always added. The manual URL is read from the model's manual string resource
     * when the row is tapped, not when it is built.
     */
    private fun buildManual() {
        items.add(
            GeneralButtonTextItemViewModel(
                titleResId = R.string.etc_car_charger_detail_manual_title,
                messageResId = R.string.etc_car_charger_detail_manual_message,
                buttonResId = R.string.etc_car_charger_detail_manual_button,
                method = {
                    safeLet(context, chargingStation.model) { context, model ->
                        coordinator.didTapManual(manualUrl = context.getString(model.getManualResId()))
                    }
                }
            )
        )
    }

    private fun buildDelete() {
        // A delete row is added only for a non-null model whose isEVWallHome() returns false.
        // Tapping it forwards the station to listener.didTapRemove.
        if (chargingStation.model != null && chargingStation.model?.isEVWallHome() == false) {
            items.add(
                GeneralDestructiveItemViewModel(
                    titleResId = R.string.ev_line_installed_charging_station_detail_delete,
                    id = "0",
                    destructiveMethod = { listener.didTapRemove(chargingStation = chargingStation) }
                )
            )
        }
    }
}
