/*
 * Builds the form rows for editing one flat tariff: a header, the tariff type, an editable rate
 * and a restore-defaults row. The rate and restore rows forward edits to the listener only when
 * canPerformAction allows it, and otherwise report a read-only error. updateRate writes an
 * accepted rate back into both the model and the rate row.
 */
package com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.tariffs

import android.text.InputType
import com.valretro.app.R
import com.valretro.app.getCurrencySymbol
import com.valretro.app.fragment.logged.profileoptions.homes.tariffs.TariffsDetailListener
import com.valretro.app.model.tariffs.FlatTariffModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormEditPrePostfixItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormNonClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralRestoreItemViewModel

class TariffsDetailViewModel(
    var flatTariff: FlatTariffModel,
    var listener: TariffsDetailListener,
) {

    /**
     * Rows are held in a fixed order: header, type, rate and restore. updateRate finds the rate
     * row by its type.
     */
    var items = ArrayList<GeneralItemViewModel>()

    init {
        build()
    }

    private fun build() {

        items.add(
            GeneralBigHeaderItemViewModel(
                titleResId = flatTariff.type?.titleResId
            )
        )
        items.add(
            GeneralFormNonClickableItemViewModel(
                nameResId = flatTariff.type?.nameResId,
                hintResId = R.string.tariffs_detail_type_title
            )
        )
        items.add(
            GeneralFormEditPrePostfixItemViewModel(
                name = flatTariff.value.toString(),
                formMethod = {
                    if (ValretroPreferenceModel.canPerformAction()) {
                        // Input that does not parse as a Double, such as "abc", is dropped
                        // silently, while "0.25" reaches the listener as 0.25.
                        it.toDoubleOrNull()?.let { rate -> listener.updateTariffRate(rate) }
                    } else {
                        // In read-only mode the typed value is not forwarded; the listener is told
                        // to rebuild and then to show the error.
                        listener.rebuild()
                        listener.showReadOnlyError()
                    }
                },
                hintResId = R.string.tariffs_detail_rate_title,
                inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL,
                postfix = "${flatTariff.currency?.let { getCurrencySymbol(it) } ?: ""}/${flatTariff.unit?.label ?: ""}"
            )
        )
        // The restore action is gated the same way as the rate edit, but it does not ask for a
        // rebuild when refused.
        items.add(
            GeneralRestoreItemViewModel(
                titleResId = R.string.tariffs_detail_restore_defaults,
                method = {
                    if (ValretroPreferenceModel.canPerformAction()) {
                        listener.restoreToDefaults()
                    } else {
                        listener.showReadOnlyError()
                    }
                }
            )
        )
    }

    /**
     * Clears the list first so that build appends a fresh set of four rows instead of duplicating
     * them.
     */
    fun rebuild() {
        items.clear()
        build()
    }

    /**
     * Relies on build having added the rate row; the model is updated first so that the row text
     * comes from the stored value.
     */
    fun updateRate(rate: Double) {
        flatTariff.value = rate
        val index =
            items.indexOf(items.firstOrNull { it is GeneralFormEditPrePostfixItemViewModel })
        val item =
            items[index] as GeneralFormEditPrePostfixItemViewModel
        item.name = flatTariff.value?.toString()
    }
}
