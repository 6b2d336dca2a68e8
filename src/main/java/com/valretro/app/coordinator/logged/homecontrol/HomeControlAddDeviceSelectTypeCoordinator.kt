/*
 * Shows the device-type picker and, for each supported kind, starts a separate coordinator on the
 * same activity to run that kind's add flow. The web shop choice instead opens the given URL
 * through an ACTION_VIEW intent.
 */
package com.valretro.app.coordinator.logged.homecontrol

import android.content.Intent
import android.net.Uri
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.HomeControlDeviceTypeFragment
import com.valretro.app.fragment.logged.homecontrol.devices.HomeControlDeviceTypeNavigationCoordinator
import com.valretro.app.model.homecontrol.PlugModel

class HomeControlAddDeviceSelectTypeCoordinator(activity: BaseActivity) :
    BaseCoordinator(activity),
    HomeControlDeviceTypeNavigationCoordinator {

    lateinit var plug: PlugModel

    override fun start() {
        super.start()
        // Passing true adds the picker to the back stack under its tag, which cancelFlow in the
        // add coordinators later looks for.
        start(
            HomeControlDeviceTypeFragment.newInstance(),
            HomeControlDeviceTypeFragment.TAG,
            true
        )
    }

    override fun onPlugSelected() {
        // Each selection creates a new coordinator, so no wizard state carries over from one
        // attempt to the next.
        HomeControlAddPlugCoordinator(activity).start()
    }

    override fun onValretroSwitchSelected() {
        HomeControlAddValretroSwitchCoordinator(activity).start()
    }

    override fun onOpenWebShop(url: String) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    override fun onThermostatsSelected() {
        HomeControlAddThermostatCoordinator(activity).start()
    }

    override fun onBatterySystemsSelected() {
        HomeControlAddBatteryCoordinator(activity).start()
    }
}
