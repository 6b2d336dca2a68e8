package com.valretro.app.viewmodel.homecontrol.devices.installation.smappeeswitch

import com.valretro.app.R
import com.valretro.app.model.homecontrol.PlugModel
import io.reactivex.Observable

class HomeControlAddValretroSwitchStartViewModel(
  var valretroSwitch: PlugModel,
  observeContinueChanges: Observable<Any>,
  observeBackChanges: Observable<Any>
) : BaseHomeControlAddValretroSwitchViewModel(observeContinueChanges,
                                             observeBackChanges) {
  override val titleResId: Int = R.string.home_control_valretro_switch_start_title
  override val bodyResId: Int = R.string.home_control_valretro_switch_start_body
  /**
   * Read once when the item is built, so reassigning valretroSwitch later does not change the image
   * or the background colour.
   */
  override val imageResId: Int = valretroSwitch.brand.largeImage
  override val backgroundColorResId: Int = valretroSwitch.brand.backgroundColor
}
