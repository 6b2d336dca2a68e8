/*
 * One row of the add-device list: display fields from GeneralItemViewModel plus a device category,
 * which ETCAddDeviceViewModel compares to avoid duplicate rows.
 */
package com.valretro.app.viewmodel.etc

import com.valretro.app.model.etc.SmartDeviceCategoryEnumModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class ETCAddDeviceItemViewModel(
    override val title: String? = null,
    override val titleResId: Int? = null,
    override val iconResId: Int? = null,
    override var method: (() -> Unit)?,
    val category: SmartDeviceCategoryEnumModel,
) : GeneralItemViewModel()
