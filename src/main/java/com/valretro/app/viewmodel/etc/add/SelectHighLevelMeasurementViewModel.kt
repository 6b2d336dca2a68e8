/*
 * Builds the rows of a selection list of high-level measurements. The list starts with an optional
 * header, then has one selectable row per value, and tapping a row passes that value to the
 * listener.
 */
package com.valretro.app.viewmodel.etc.add

import android.content.Context
import androidx.annotation.StringRes

import com.valretro.app.R
import com.valretro.app.fragment.logged.etc.addsmartdevice.ETCAddSmartDevicePropertiesSelectLoadBottomSheetFragmentNavigationCoordinator
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralSelectionItemViewModel

class SelectHighLevelMeasurementViewModel(
  @StringRes val titleResId: Int? = R.string.etc_smart_device_type_car_charger_selector_text,
  val context: Context?,
  val activeHighLevelMeasurement: InfinityHighLevelMeasurementModel?,
  val values: List<InfinityHighLevelMeasurementModel>,
  val listener: ETCAddSmartDevicePropertiesSelectLoadBottomSheetFragmentNavigationCoordinator
) {

  var items: ArrayList<GeneralItemViewModel> = ArrayList()

  init {
    // Passing null for titleResId leaves out the header, so the first row is the first value.
    if (titleResId != null) {
      items.add(GeneralHeaderItemViewModel(titleResId))
    }

    items.addAll(
      values.map { highLevelMeasurement ->
        GeneralSelectionItemViewModel(
          title = context?.let { highLevelMeasurement.getSmartDeviceDisplayName(it) } ?: "",
          selected = highLevelMeasurement.id == activeHighLevelMeasurement?.id,
          method = { listener.onUpdate(highLevelMeasurement) }
        )
      }
    )
  }

}
