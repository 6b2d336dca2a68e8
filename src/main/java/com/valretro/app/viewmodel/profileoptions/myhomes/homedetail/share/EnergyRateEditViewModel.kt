/*
 * Holds the display data for editing one energy rate and turns a text-change stream into a
 * validity stream. While the text is mapped, each input that parses also updates editValue. So
 * editValue follows typed input only while someone subscribes to observeIsValidRate. The submit
 * stream is exposed as given, for the caller to combine.
 */
package com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.share

import androidx.annotation.StringRes
import com.valretro.app.R
import com.valretro.app.model.EnergyRateModel
import io.reactivex.Observable

class EnergyRateEditViewModel(
    rate: EnergyRateModel,
    observeRateChanges: Observable<CharSequence>,
    val observeSubmitChanges: Observable<Any>
) {
    /**
     * Rx
     */
    var observeIsValidRate: Observable<Boolean>

    /**
     * Data
     */
    var editValue: Double?
    @StringRes
    val titleResId: Int?
    @StringRes
    val messageResId: Int?
    @StringRes
    val errorResid: Int
    val unit: String?
    val value: String?

    init {
        // Starts as the stored rate, so editValue is valid before any typing.
        editValue = rate.value
        titleResId = rate.type?.nameResId
        messageResId = rate.type?.messageResId
        errorResid = R.string.home_detail_rate_edit_error
        unit = rate.formattedUnit
        // String concatenation: a value of 0.12 gives "0.12", and a null value gives the text
        // "null".
        value = "" + rate.value

        /**
         * Rx
         */
        observeIsValidRate = observeRateChanges
            .skip(1)
            .map {
                // skip(1) drops the first emission, usually the field's initial text. Empty text
                // is invalid. Text that doesn't parse, such as "1,5", is also invalid and leaves
                // editValue unchanged.
                var isValid = it.isNotEmpty()
                try {
                    editValue = it.toString().toDouble()
                } catch (ex: NumberFormatException) {
                    isValid = false
                }

                // distinctUntilChanged emits only when validity flips: typing "1" then "12" emits
                // true once.
                isValid
            }
            .distinctUntilChanged()
    }
}
