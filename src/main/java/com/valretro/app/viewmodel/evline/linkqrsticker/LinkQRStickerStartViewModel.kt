/*
 * Holds the fixed title, body and image for the start step of the QR sticker link flow, and passes
 * the continue stream to BaseProgressViewModel.
 */
package com.valretro.app.viewmodel.evline.linkqrsticker

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.valretro.app.R
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class LinkQRStickerStartViewModel constructor(chargingStation: EVChargingStationModel,
                                              observeContinueChanges: Observable<Any>
) : BaseProgressViewModel(observeContinueChanges = observeContinueChanges) {

    @StringRes
    val titleResId = R.string.ev_line_link_qr_sticker_start_title

    @StringRes
    val bodyResId: Int = R.string.ev_line_link_qr_sticker_start_body

    /**
     * Uses the same fallback as the scan step: the wide EV line image when the model or its
     * imageWidthResId is null.
     */
    @DrawableRes
    val imageResId: Int = chargingStation.model?.imageWidthResId ?: R.drawable.img_ev_line_wide
}
