/*
 * Supplies the scan step for linking a QR sticker to a charging station. It reuses
 * BaseScanViewModel's serial-number, continue and back handling, passing this step's title and
 * body strings and a valid length of 9. It adds an image chosen from the station's model.
 */
package com.valretro.app.viewmodel.evline.linkqrsticker

import androidx.annotation.DrawableRes
import com.valretro.app.R
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.viewmodel.installation.init.BaseScanViewModel
import io.reactivex.Observable

class LinkQRStickerScanViewModel constructor(chargingStation: EVChargingStationModel,
                                             observeSerialNumberChanges: Observable<CharSequence>,
                                             observeContinueChanges: Observable<Any>?,
                                             observeBackChanges: Observable<Any>?
) : BaseScanViewModel(titleResId = R.string.ev_line_link_qr_sticker_scan_title,
                      bodyResId = R.string.ev_line_link_qr_sticker_scan_body,
                      validLength = 9,
                      observeSerialNumberChanges = observeSerialNumberChanges,
                      observeContinueChanges = observeContinueChanges,
                      observeBackChanges = observeBackChanges) {

    /**
     * Falls back to the wide EV line image when the station has no model or the model gives no
     * imageWidthResId.
     */
    @DrawableRes
    val imageResId: Int = chargingStation.model?.imageWidthResId ?: R.drawable.img_ev_line_wide
}
