/*
 * Holds the title and the optional blinking-LED animation resource for a sensor install step, and
 * passes the back and continue streams on to the progress base class.
 */
package com.valretro.app.viewmodel.installation.infinity.ctinstallation

import android.content.Context

import com.valretro.app.R
import com.valretro.app.model.install.InfinitySensorModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class InfinityInstallBlinkingViewModel(sensor: InfinitySensorModel, context: Context?, observeBackChanges: Observable<Any>, observeContinueChanges: Observable<Any>) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {
    val titleResId = R.string.infinity_install_blinking_title
    val gifResId: Int?

    init {
        // If the context, the sensor type or the location is null, gifResId stays null; otherwise
        // the location chooses the animation for that type.
        gifResId = context?.let { ctx -> sensor.type?.let { type -> sensor.location?.let { location -> location.blinkingLedGif(ctx, type) } } }
    }
}
