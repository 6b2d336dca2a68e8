/*
 * Callbacks the switch-device detail pages use to report to their host: renaming, manufacturer
 * changes, switch actions, rebuilds, read-only errors and deletion by device id and category.
 * showErrorFromPagerItem, which the item fragment calls, comes from the base graph listener.
 */
package com.valretro.app.fragment.logged.etc.detail

import com.valretro.app.fragment.base.BaseGraphValretroFragmentListener
import com.valretro.app.model.etc.SmartDeviceActionModel
import com.valretro.app.model.etc.SmartDeviceCategoryEnumModel

interface ETCSmartDeviceWithSwitchDetailListener : BaseGraphValretroFragmentListener {
    fun updateName(name: String)
    fun updateManufacturer(manufacturer: String)
    fun clearSwitchData()
    fun performAction(action: SmartDeviceActionModel)
    fun rebuild()
    fun showReadOnlyError()

    fun didTapDelete(smartDeviceId: String, smartDeviceCategory: SmartDeviceCategoryEnumModel)
}
