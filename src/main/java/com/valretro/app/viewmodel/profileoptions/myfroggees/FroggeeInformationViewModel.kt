/*
 * Builds the ordered row list for one froggee's information screen: an optional firmware-update
 * row, a details section, a realtime-status row, a test-connection row for non-stand-alone
 * devices, and a delete row. The init block builds the list once, and rebuild clears it and builds
 * again from the same froggee and firmware, so items is the shared state the screen reads. Each
 * action row first checks ValretroPreferenceModel.canPerformAction(). If the check passes, it
 * navigates through the coordinator or calls the listener; if not, it asks the listener to show a
 * read-only error.
 */
package com.valretro.app.viewmodel.profileoptions.myfroggees

import com.valretro.app.R
import com.valretro.app.formatDate
import com.valretro.app.fragment.logged.profileoptions.devices.froggee.FroggeeInformationApiListener
import com.valretro.app.fragment.logged.profileoptions.devices.froggee.FroggeeInformationNavigationCoordinator
import com.valretro.app.model.install.froggee.FroggeeFirmwareModel
import com.valretro.app.model.install.froggee.FroggeeModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.viewmodel.base.GeneralDestructiveItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormEditItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormNonClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.vdurmont.semver4j.Semver

import java.text.DecimalFormat
import java.util.ArrayList

/**
 * A null froggeeFirmware means no update row is offered, and a null listener makes every listener
 * call silently do nothing, while the coordinator is required.
 */
class FroggeeInformationViewModel(
    val froggee: FroggeeModel,
    val froggeeFirmware: FroggeeFirmwareModel? = null,
    var coordinator: FroggeeInformationNavigationCoordinator,
    var listener: FroggeeInformationApiListener? = null
) {

    /*
     PRIVATE
     */

    private fun build(){
        // add update item if necessary (always when the installed version is unknown)

        if(froggeeFirmware != null){
            val semver = Semver((froggeeFirmware!!.version))
            // A missing installed version counts as older, so the row is added; for example, an
            // available 1.2.0 against an installed 1.1.5 adds it, but against 1.2.0 it does not.
            val isGreaterVersion = froggee.firmwareVersion?.let { semver.isGreaterThan(it) } ?: true
            if(isGreaterVersion) buildUpdateFirmware(froggeeFirmware!!)
        }

        // add details cells
        buildDetails()

        // add realtime cell
        buildRealtimeStatus()

        // add test connection (only if not stand alone)
        buildTestConnection()

        // add remove cell
        buildDelete()
    }

    private fun buildUpdateFirmware(firmware: FroggeeFirmwareModel){
        // The click lambda captures the firmware passed in, so navigation uses the same model the
        // version comparison checked.
        this.items.add(FroggeeInformationButtonTextItemViewMode(R.string.froggee_information_firmware_update_title, R.string.froggee_information_firmware_update_subtitle, R.string.froggee_information_firmware_update_button, {
            if(ValretroPreferenceModel.canPerformAction()) {
                this.coordinator.onGotoFroggeeFirmwareUpdate(froggee, firmware)
            }else {
                this.listener?.showReadOnlyError()
            }
        }))
    }

    /**
     * Optional fields add rows only when non-null, and readings use the pattern "#.0", so a
     * battery of 87.26 shows "87.3 %" and a raw temperature of 215 is scaled by 0.1 to "21.5 °C".
     */
    private fun buildDetails(){
        // add header
        this.items.add(GeneralHeaderItemViewModel(R.string.froggee_information_details_header))

        // name
        this.items.add(GeneralFormEditItemViewModel(this.froggee.name, formMethod = {
            if(ValretroPreferenceModel.canPerformAction()){
                this.listener?.updateFroggeeName(it)
            }else{
                // When the edit is refused, the listener is asked to rebuild before the error is
                // shown, so the field can be rebuilt from froggee.name.
                this.listener?.rebuild()
                this.listener?.showReadOnlyError()
            }
        }, hintResId = R.string.froggee_information_details_name))

        // serial number
        (this.froggee.serialNumber)?.let { serialNumber ->
            this.items.add(GeneralFormNonClickableItemViewModel(serialNumber, hintResId = R.string.froggee_information_details_serial_number))
        }

        // firmware number
        (this.froggee.firmwareVersion)?.let { firmwareVersion ->
            this.items.add(GeneralFormNonClickableItemViewModel(firmwareVersion, hintResId = R.string.froggee_information_details_firmware))
        }

        // last reading info
        this.froggee.lastReading?.let { reading ->
            val df = DecimalFormat("#.0")
            // battery
            reading.battery?.let { battery ->
                this.items.add(GeneralFormNonClickableItemViewModel(df.format(battery) + " %", hintResId = R.string.froggee_information_details_battery))
            }
            // temperature
            reading.temperature?.let { temperature ->
                this.items.add(GeneralFormNonClickableItemViewModel(df.format(temperature * 0.1) + " °C", hintResId = R.string.froggee_information_details_temperature))
            }
            // humidity
            reading.humidity?.let { humidity ->
                this.items.add(GeneralFormNonClickableItemViewModel(df.format(humidity) + " %", hintResId = R.string.froggee_information_details_humidity))
            }
            // Timestamp
            reading.timestamp?.let { timestamp ->
                this.items.add(GeneralFormNonClickableItemViewModel("${formatDate(timestamp)}", hintResId = R.string.froggee_information_details_last_update))
            }
        }
    }

    /**
     * This row is always added, unlike the update, test and delete rows, which depend on the
     * froggee's data.
     */
    private fun buildRealtimeStatus(){
        this.items.add(FroggeeInformationButtonTextItemViewMode(R.string.froggee_information_realtime_status_title, R.string.froggee_information_realtime_status_subtitle, R.string.froggee_information_realtime_status_button, {
            if(ValretroPreferenceModel.canPerformAction()) {
                this.coordinator.onGotoRealtimeStatus(froggee)
            } else {
                this.listener?.showReadOnlyError()
            }
        }))
    }

    /**
     * A null standAlone is treated like true, so the test-connection row appears only when the
     * flag is explicitly false.
     */
    private fun buildTestConnection(){
        (froggee.standAlone)?.let { standAlone ->
            if(!standAlone) {
                this.items.add(FroggeeInformationButtonTextItemViewMode(R.string.froggee_information_test_connection_title, R.string.froggee_information_test_connection_subtitle, R.string.froggee_information_test_connection_button, {
                    if(ValretroPreferenceModel.canPerformAction()){
                        this.coordinator.onGotoFroggeeTestConnection(froggee)
                    }else {
                        this.listener?.showReadOnlyError()
                    }
                }))
            }
        }
    }

    /**
     * The delete row is skipped when the froggee has no id, and deleteFroggee receives whatever
     * argument the item hands back to destructiveMethod.
     */
    private fun buildDelete(){
        (this.froggee.id)?.let {  lastReadingId ->
            this.items.add(GeneralDestructiveItemViewModel(R.string.froggee_information_remove_froggee, id = lastReadingId, destructiveMethod = {
                if(ValretroPreferenceModel.canPerformAction()){
                    this.listener?.deleteFroggee(it)
                }else{
                    this.listener?.showReadOnlyError()
                }
            }))
        }
    }

    /*
     PUBLIC
     */

    var items: ArrayList<GeneralItemViewModel> = arrayListOf()

    /**
     * Clearing first is needed because every build step appends, so without it each rebuild would
     * duplicate all rows.
     */
    fun rebuild(){
        this.items.clear()
        this.build()
    }

    /*
     Init
     */

    init {
        // Kotlin runs property initializers and init blocks in declaration order, so items must
        // stay declared above this block or build would add to an uninitialized list.
        this.build()
    }
}
