/*
 * Backs the serial-number entry step for a switch: the given plug's brand supplies the image and
 * background, and the serial stream feeds both the latest text and a validity flag.
 */
package com.valretro.app.viewmodel.homecontrol.devices.installation.smappeeswitch

import com.valretro.app.R
import com.valretro.app.model.homecontrol.PlugModel

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class HomeControlAddValretroSwitchScanViewModel(
        valretroSwitch: PlugModel,
        observeSerialNumberChanges: Observable<CharSequence>,
        observeContinueChanges: Observable<Any>,
        observeBackChanges: Observable<Any>
) : BaseHomeControlAddValretroSwitchViewModel(observeContinueChanges, observeBackChanges) {

    /**
     * Set only by the subscription in init, so reading it before the serial stream first emits
     * throws.
     */
    lateinit var serialNumber: String
    override val titleResId: Int = R.string.home_control_valretro_switch_scan_title
    override val bodyResId: Int = R.string.home_control_valretro_switch_scan_body
    override val imageResId: Int = valretroSwitch.brand.largeImage
    val hintResId: Int = R.string.home_control_valretro_switch_scan_hint
    val errorResId: Int = R.string.home_control_valretro_switch_scan_input_error

    override val backgroundColorResId: Int = valretroSwitch.brand.backgroundColor
    val scanImageResId: Int = R.drawable.ic_barcode

    init {
        observeSerialNumberChanges.subscribe { serialNumber = it.toString() }
    }

    /**
     * Skips the first emission, then treats a serial as valid only at exactly 10 characters
     * starting with "40": "4012345678" gives true, while "4112345678" or a nine-digit entry gives
     * false. Repeated results are dropped.
     */
    var observeIsValidSerialNumber = observeSerialNumberChanges
            .skip(1)
            .map { it.isNotEmpty() && it.length == 10 &&  it.startsWith("40")}
            .distinctUntilChanged()

    /**
     * Subscribers see only the scanned serials that are pushed after they subscribe.
     */
    var observeScannedSerialNumber: PublishSubject<String> = PublishSubject.create()
}
