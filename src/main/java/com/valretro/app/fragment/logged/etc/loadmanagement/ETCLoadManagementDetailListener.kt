/*
 * Callbacks the detail view model's items use to save changes, refresh, or report read-only
 * access.
 */
package com.valretro.app.fragment.logged.etc.loadmanagement

import com.valretro.app.model.etc.SmartDeviceModel

interface ETCLoadManagementDetailListener {

    fun updateLoadManagement(smartDevice: SmartDeviceModel)
    fun rebuild()
    fun showReadOnlyError()

}
