/*
 * Builds the rows for a sensor list screen: a header from titleResId, an optional message row from
 * subtitleResId, and then one tappable row per sensor in the given order. Each sensor row shows
 * its location as the title and its serial number as the value. Tapping a row passes that sensor
 * to the listener.
 */
package com.valretro.app.viewmodel.installation.infinity.ctinstallation

import android.content.Context

import com.valretro.app.R
import com.valretro.app.fragment.installation.infinity.ctinstallation.InfinityInstallSensorListener
import com.valretro.app.model.install.InfinitySensorModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralMessageItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class InfinityInstallSensorsViewModel(val listener: InfinityInstallSensorListener,
                                      val titleResId: Int,
                                      val subtitleResId: Int? = null,
                                      observeBackChanges: Observable<Any>,
                                      observeContinueChanges: Observable<Any>) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {
    var items = ArrayList<GeneralItemViewModel>()

    /**
     * Each call appends to items without clearing it, so calling it again repeats the header and
     * every row.
     */
    fun build(context: Context, sensors: List<InfinitySensorModel>) {
        items.add(GeneralBigHeaderItemViewModel(titleResId))
        // Without a subtitle there is no message row, and sensor rows follow the header directly.
        subtitleResId?.let { body ->
            items.add(GeneralMessageItemViewModel(messageResId = body))
        }
        sensors.forEach {
            val serialNumber = it.serialNumber
            items.add(GeneralDualItemViewModel(
                    null,
                    context.getString(R.string.infinity_install_sensors_row_location) + ": " + it.location?.value,
                    iconResId = it.type?.iconResId,
                    value = "${context.getString(R.string.infinity_install_sensors_row_serial_number)}: $serialNumber",
                    method = { listener.didTapInfinitySensor(it) }))
        }
    }
}
