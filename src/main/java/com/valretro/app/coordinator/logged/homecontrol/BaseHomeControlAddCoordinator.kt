/*
 * Provides the shared cancel step for device-adding coordinators, unwinding navigation to
 * whichever add-device entry screen is present.
 */
package com.valretro.app.coordinator.logged.homecontrol

import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.fragment.logged.etc.devices.ETCAddDeviceFragment
import com.valretro.app.fragment.logged.homecontrol.devices.HomeControlDeviceTypeFragment

open class BaseHomeControlAddCoordinator(activity: BaseActivity) : BaseCoordinator(activity) {

    fun cancelFlow() {
        when {
            // ETCAddDeviceFragment is checked first, so when both tags exist only its tag goes to
            // back; when neither exists, nothing happens.
            exists(ETCAddDeviceFragment.TAG) -> back(ETCAddDeviceFragment.TAG)
            exists(HomeControlDeviceTypeFragment.TAG) -> back(HomeControlDeviceTypeFragment.TAG)
            else -> Unit
        }
    }
}
