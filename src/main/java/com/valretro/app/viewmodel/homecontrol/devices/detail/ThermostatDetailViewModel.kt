/*
 * Builds the row view models for a thermostat's detail screen: a control section with the
 * temperature row, then a detail section with name, brand and a decouple action. Temperature
 * changes and decoupling reach the listener only when ValretroPreferenceModel.canPerformAction()
 * returns true, and otherwise call listener.showReadOnlyError(). changeThermostat edits the
 * existing temperature row in place, while rebuild throws the list away and builds it again in the
 * same order.
 */
package com.valretro.app.viewmodel.homecontrol.devices.detail

import com.valretro.app.R
import com.valretro.app.fragment.logged.homecontrol.devices.detail.ThermostatDetailListener
import com.valretro.app.model.homecontrol.ThermostatModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.viewmodel.base.GeneralDestructiveItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormNonClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlThermostatItemViewModel

class ThermostatDetailViewModel(
    val thermostat: ThermostatModel,
    val listener: ThermostatDetailListener
) {

    /**
     * Rows in display order; changeThermostat relies on it holding one
     * HomeControlThermostatItemViewModel.
     */
    var items = ArrayList<GeneralItemViewModel>()

    init {
        build()
    }

    private fun build() {
        items.add(
            GeneralHeaderItemViewModel(
                titleResId = R.string.home_control_header_control
            )
        )
        // The row reports the id and the new temperature, and both are passed on unchanged.
        items.add(
            HomeControlThermostatItemViewModel(
                thermostat,
                methodThermostat = { id, temperature ->
                    if (ValretroPreferenceModel.canPerformAction()) listener.updateTemperature(
                        id,
                        temperature
                    )
                    else listener.showReadOnlyError()
                })
        )

        items.add(GeneralHeaderItemViewModel(titleResId = R.string.home_control_header_detail))
        items.add(
            GeneralFormNonClickableItemViewModel(
                name = thermostat.name,
                hintResId = R.string.home_control_detail_form_detail_name
            )
        )
        // brand.brandName is passed as a resource id, so the brand label comes from resources, not
        // from the thermostat data.
        items.add(
            GeneralFormNonClickableItemViewModel(
                nameResId = thermostat.brand.brandName,
                hintResId = R.string.home_control_detail_form_detail_name
            )
        )
        // Both the row id and the decouple call use the brand's name, so the brand identifies what
        // gets decoupled.
        items.add(
            GeneralDestructiveItemViewModel(
                titleResId = R.string.home_control_thermostat_decouple,
                id = thermostat.brand.name,
                destructiveMethod = {
                    if (ValretroPreferenceModel.canPerformAction())
                        listener.decoupleThermostat(thermostat.brand.name)
                    else listener.showReadOnlyError()
                }
            )
        )
    }

    // region - Notifying
    fun changeThermostat(temperature: Double?) {
        // The position is found by locating the first thermostat row and then looking up its index
        // in the same list.
        val index =
            items.indexOf(items.firstOrNull {
                it is HomeControlThermostatItemViewModel
            })
        // A null temperature leaves the row unchanged; otherwise only controlTemperature is set,
        // and the other rows are not rebuilt.
        temperature?.let {
            (items[index] as HomeControlThermostatItemViewModel).controlTemperature =
                it
        }
    }

    /**
     * Clearing first means the build() that follows produces exactly one copy of each row.
     */
    fun rebuild() {
        items.clear()
        build()
    }
    // endregion
}
