/*
 * Builds the form rows for editing an existing rate: a header, name, colour, import cost, export
 * cost and a remove row. Text edits write straight into the rate on each change. Each row's form
 * action then hands the whole rate to the listener's updateRate. The colour row only asks the
 * listener to show a bottom sheet, and the remove row passes the rate's id to removeRate. init
 * runs build once, and build can be called again to refill items.
 */
package com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.tariffs.rates

import android.text.InputType
import com.valretro.app.R
import com.valretro.app.fragment.logged.profileoptions.homes.tariffs.rates.EditRateListener
import com.valretro.app.getCurrencySymbol
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.model.tariffs.RateModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralDestructiveItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormEditItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormEditPrePostfixItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class EditRateViewModel(
        val rate: RateModel,
        val listener: EditRateListener
) {

    var items: ArrayList<GeneralItemViewModel> = arrayListOf()

    companion object {
        const val TAG_RATE_NAME = "tag_rate_name"
        const val TAG_RATE_COLOR = "tag_rate_color"
        const val TAG_RATE_IMPORT_COST = "tag_rate_import_cost"
        const val TAG_RATE_EXPORT_COST = "tag_rate_export_cost"
    }

    init {
        build(rate)
    }

    /**
     * Clearing first keeps repeated calls from duplicating rows. The callbacks capture the rate
     * argument, not the rate property. After build(other), edits change other, while the property
     * still holds the constructor's rate.
     */
    fun build(rate: RateModel) {
        this.items.clear()

        this.items.add(GeneralBigHeaderItemViewModel(titleResId = R.string.tariffs_edit_rate_title))

        // Typing changes rate.name at once, but the listener hears of it only through formMethod.
        this.items.add(GeneralFormEditItemViewModel(name = rate.name, hintResId = R.string.tariffs_edit_rate_name, tag = TAG_RATE_NAME, textChangedMethod = { newName ->
            rate.name = newName
        }, formMethod = {
            listener.updateRate(rate)
        }))

        // Shows the title resource of the current colour, or none if the colour is null. This row
        // never changes rate.color itself.
        this.items.add(GeneralFormClickableItemViewModel(hintResId = R.string.tariffs_edit_rate_color, nameResId = rate.color?.titleResId, tag = TAG_RATE_COLOR, formMethod = {
            listener.showColorBottomSheet()
        }))

        // Decimal number input, postfix shows "<currency symbol>/kWh"
        this.items.add(GeneralFormEditPrePostfixItemViewModel(name = rate.importCost?.toString() ?: "", hintResId = R.string.tariffs_edit_rate_grid_import, tag = TAG_RATE_IMPORT_COST, inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL, postfix = "${ValretroPreferenceModel.getActiveServiceLocation().currencyCode?.let { getCurrencySymbol(it) }}/${UnitTypeEnumModel.KILO_WATT_HOUR.label}", formMethod = {
            listener.updateRate(rate)
        }, textChangedMethod = { newValue ->
            rate.importCost = newValue.toDoubleOrNull()
        }))

        // Same as the import row but bound to exportCost. A value of 0.15 is shown as "0.15", and
        // null as an empty field. Clearing or mistyping the text sets the cost to null. With no
        // currency code, the postfix starts with "null/".
        this.items.add(GeneralFormEditPrePostfixItemViewModel(name = rate.exportCost?.toString() ?: "", hintResId = R.string.tariffs_edit_rate_grid_export, tag = TAG_RATE_EXPORT_COST, inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL, postfix = "${ValretroPreferenceModel.getActiveServiceLocation().currencyCode?.let { getCurrencySymbol(it) }}/${UnitTypeEnumModel.KILO_WATT_HOUR.label}", formMethod = {
            listener.updateRate(rate)
        }, textChangedMethod = { newValue ->
            rate.exportCost = newValue.toDoubleOrNull()
        }))

        // The row id is the rate id as text, so it is "null" when the rate has no id. Tapping the
        // row calls removeRate only when an id exists.
        this.items.add(GeneralDestructiveItemViewModel(titleResId = R.string.tariffs_edit_rate_remove, id = "${rate.id}") {
            rate.id?.let {
                listener.removeRate(it)
            }
        })
    }
}
