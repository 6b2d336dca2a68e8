/*
 * Backs the serial-number entry step of a hub replacement. One subscription keeps the latest typed
 * text in serialNumber. observeIsValidSerialNumber maps later edits to whether the text is a
 * 10-character serial whose CT type, from getCTTypeFromDevice, equals deviceType. The title, hint
 * and error come as resource ids, and the body is a resolved string.
 */
package com.valretro.app.viewmodel.profileoptions.mydevices.infinity.replaceCT

import android.content.Context
import com.valretro.app.R
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class ReplaceHubSerialNumberViewModel constructor(
    val deviceType: DeviceTypeEnumModel?,
    val context: Context?,
    observeSerialNumberChanges: Observable<CharSequence>,
    observeBackChanges: Observable<Any>,
    observeContinueChanges: Observable<Any>
) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {

    val titleResId = R.string.device_detail_replace_hub_serial_number_title
    /**
     * Resolved once at construction, and null whenever context is null.
     */
    val body = context?.getString(R.string.device_detail_replace_hub_serial_number_body, deviceType?.shortDisplayName(context))?.let { String.format(it) }
    val hintResId = R.string.device_detail_replace_hub_serial_number_placeholder
    val errorResId = R.string.device_detail_replace_hub_serial_number_error
    /**
     * Set only when observeSerialNumberChanges emits, so reading it before the first emission
     * throws UninitializedPropertyAccessException.
     */
    lateinit var serialNumber: String

    var observeScannedSerialNumber = PublishSubject.create<String>()

    var observeIsValidSerialNumber: Observable<Boolean>

    init {
        observeSerialNumberChanges.subscribe { editable ->
            serialNumber = editable.toString()
        }

        // This will not be triggered the first time the view loads since we skip(1)
        observeIsValidSerialNumber = observeSerialNumberChanges.skip(1).map { newSerialNumber ->
            if (newSerialNumber.isNotEmpty() && newSerialNumber.length == 10) {
                // For example, "12345" fails on length without a lookup. A 10-character serial
                // passes only if its looked-up type equals deviceType, so a null deviceType
                // accepts only serials that map to null.
                val serialNumberDeviceType = DeviceTypeEnumModel.getCTTypeFromDevice(newSerialNumber.toString())
                serialNumberDeviceType == deviceType
            } else {
                // With distinctUntilChanged below, repeated false or true results emit once, so
                // listeners see only changes in validity.
                false
            }
        }.distinctUntilChanged()
    }
}
