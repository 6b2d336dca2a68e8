/*
 * Builds the list of row models shown while scanning for devices. The init block runs once at
 * construction and assembles items in a fixed order: a loading paragraph while the scan has not
 * timed out, then one row for each scanned device whose serial number is not in the installed
 * list, then a timeout card with a restart button once it has timed out. Tapping a device row
 * reports its serial number and MAC address to the coordinator, and the card's button calls the
 * listener's restartScan. Only back changes reach BaseProgressViewModel; continue is passed as
 * null.
 */
package com.valretro.app.viewmodel.installation.froggee.intro

import android.content.Context

import com.valretro.app.R
import com.valretro.app.fragment.installation.froggee.intro.FroggeeInstallScanFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.froggee.intro.FroggeeInstallScanListener
import com.valretro.app.model.install.froggee.FroggeeModel
import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class FroggeeInstallScanViewModel(
    context: Context?,
    coordinator: FroggeeInstallScanFragmentNavigationCoordinator,
    listener: FroggeeInstallScanListener,
    isTimedOut: Boolean = false,
    froggees: List<FroggeeModel>,
    alreadyInstalledFroggees: List<FroggeeModel>,
    observeBackChanges: Observable<Any>
) : BaseProgressViewModel(null, observeBackChanges) {

    /**
     * Kept as given; the constructor default of false produces the loading state.
     */
    val isTimedOut = isTimedOut
    val froggees: List<FroggeeModel> = froggees
    val alreadyInstalledFroggees: List<FroggeeModel> = alreadyInstalledFroggees

    /**
     * Public outputs.
     */
    var items: ArrayList<GeneralItemViewModel> = ArrayList()

    init {
        // The loading row and the timeout card never appear together, because one needs isTimedOut
        // to be false and the other needs it true.
        if (!isTimedOut) {
            items.add(
                GeneralParagraphItemViewModel(
                    null,
                    R.string.froggee_install_scan_loading,
                    R.color.grannySmith,
                    1
                )
            )
        }

        // Add a new cell for each froggee that isn't installed yet
        for (froggee in froggees) {
            // Matches on serial number only and scans the whole installed list for each device;
            // with scanned A, B, C and installed B, rows are made for A and C.
            val alreadyInstalled =
                alreadyInstalledFroggees.filter { it.serialNumber == froggee.serialNumber }
            // An empty match list means the device is not installed yet, and a serial number
            // repeated in the scanned list gets one row per occurrence.
            if (alreadyInstalled.size <= 0) {
                items.add(
                    GeneralDualItemViewModel(
                        R.string.monitor_type_froggee,
                        null,
                        null,
                        "${context?.getString(R.string.my_valretro_devices_cell_serial_number)} ${froggee.serialNumber}",
                        R.drawable.ic_gas_water,
                        null,
                        false,
                        R.color.darkGreen,
                        null,
                        {
                            // The lambda captures this iteration's froggee, so each row reports
                            // its own serial number and MAC address.
                            coordinator.didSelectPeripheral(
                                froggee.serialNumber,
                                froggee.macAddress
                            )
                        }
                    )
                )
            }
        }

        // If the scan is timed out then we show an additional cell.
        if (this.isTimedOut) {
            // Added after every device row, so the timeout card always comes last in the list.
            items.add(
                GeneralButtonTextItemViewModel(
                    R.string.froggee_install_scan_timeout_title,
                    null,
                    R.string.froggee_install_scan_timeout_content,
                    null,
                    R.string.froggee_install_scan_timeout_button,
                    false,
                    null,
                    { listener.restartScan() }
                )
            )
        }
    }
}
