/*
 * Builds the fixed list of rows for a screen that shows a device's measurements. The first row is
 * a message naming the device type. It is followed by one dual-value row per measurement, ordered
 * by sensor location. The list is filled once in init from the constructor arguments, so replacing
 * a measurement later does not change items. The back and continue streams go to
 * BaseProgressViewModel.
 */
package com.valretro.app.viewmodel.profileoptions.mydevices.infinity.replaceCT

import android.content.Context
import com.valretro.app.R
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.InfinityMeasurementModel
import com.valretro.app.viewmodel.base.GeneralDualValueItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralMessageItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class ReplaceHubRearrangeViewModel constructor(
    val context: Context,
    val measurements: List<InfinityMeasurementModel>,
    val device: DeviceModel,
    observeBackChanges: Observable<Any>,
    observeContinueChanges: Observable<Any>
) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {
    val items = ArrayList<GeneralItemViewModel>()

    init {
        items.add(GeneralMessageItemViewModel(message = String.format(context.getString(R.string.device_detail_rearrange_title, device.type.shortDisplayName(context)))))
        // sortedBy returns a new list and leaves measurements unchanged. Measurements with a null
        // sensor or location compare lower than any value, so they come first.
        measurements.sortedBy {
            it.sensor?.location?.value
        }.forEach {
            items.add(
                GeneralDualValueItemViewModel(
                    title = if ((it.name?.length ?: 0) > 0) {
                        it.name
                    } else {
                        it.type?.let { measurementType -> context.getString(measurementType.displayName) }
                    },
                    subTitle = it.sensor?.location?.value,
                    titleValue = it.phase?.titleResId?.let { phaseResId -> context.getString(phaseResId) },
                    iconResId = it.sensor?.type?.iconResId
                )
            )
        }
    }
}
