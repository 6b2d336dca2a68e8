/*
 * Drives the add-device menu: start pushes the device picker fragment, and each tap callback from
 * it or from the control-device sub-list opens the matching setup path. Most device kinds hand off
 * to their own add coordinator (switch, plug, output module, thermostat, battery), while smart
 * devices go either to a single-type coordinator started with one type or to a coordinator started
 * with a list of types. The webshop tap leaves the app through an Android view intent, and
 * cancelling ends the flow through the inherited cancelFlow.
 */
package com.valretro.app.coordinator.logged.etc

import android.content.Intent
import android.net.Uri

import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.devices.outputmodule.AddOutputModuleCoordinator
import com.valretro.app.coordinator.logged.etc.add.ETCAddSmartDeviceCoordinator
import com.valretro.app.coordinator.logged.homecontrol.BaseHomeControlAddCoordinator
import com.valretro.app.coordinator.logged.homecontrol.BaseHomeControlAddCoordinatorNavigationCoordinator
import com.valretro.app.coordinator.logged.homecontrol.HomeControlAddBatteryCoordinator
import com.valretro.app.coordinator.logged.homecontrol.HomeControlAddPlugCoordinator
import com.valretro.app.coordinator.logged.homecontrol.HomeControlAddValretroSwitchCoordinator
import com.valretro.app.coordinator.logged.homecontrol.HomeControlAddSmartDeviceWithSwitchCoordinator
import com.valretro.app.coordinator.logged.homecontrol.HomeControlAddThermostatCoordinator
import com.valretro.app.fragment.logged.etc.devices.ETCAddControlDeviceFragment
import com.valretro.app.fragment.logged.etc.devices.ETCAddControlDeviceFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.etc.devices.ETCAddDeviceFragment
import com.valretro.app.fragment.logged.etc.devices.ETCAddDeviceFragmentNavigationCoordinator
import com.valretro.app.model.etc.SmartDeviceTypeModel
import com.valretro.app.model.homecontrol.PlugModel

/**
 * Implements three navigation interfaces, so the picker fragment, the control-device fragment and
 * the base add flow all report their taps to this one instance.
 */
class ETCAddDeviceCoordinator(activity: BaseActivity) :
    BaseHomeControlAddCoordinator(activity),
    ETCAddDeviceFragmentNavigationCoordinator,
    ETCAddControlDeviceFragmentNavigationCoordinator,
    BaseHomeControlAddCoordinatorNavigationCoordinator {

    /**
     * The base start runs before the picker fragment is pushed, matching the order used by the
     * other coordinators.
     */
    override fun start() {
        super.start()
        showAddDeviceFragment()
    }

    private fun showAddDeviceFragment() {
        start(ETCAddDeviceFragment.newInstance(), ETCAddDeviceFragment.TAG, true)
    }

    private fun showAddComfortPlugCoordinator() {
        HomeControlAddPlugCoordinator(activity).start()
    }

    private fun showAddOutputModuleCoordinator() {
        AddOutputModuleCoordinator(activity).start()
    }

    private fun showAddSwitchCoordinator() {
        HomeControlAddValretroSwitchCoordinator(activity).start()
    }

    private fun showAddThermostatCoordinator() {
        HomeControlAddThermostatCoordinator(activity).start()
    }

    private fun showAddBatteryCoordinator() {
        HomeControlAddBatteryCoordinator(activity).start()
    }

    private fun showAddSmartDeviceWithSwitchCoordinator(smartDeviceType: SmartDeviceTypeModel) {
        // This coordinator takes its smart-device type through start rather than through its
        // constructor, unlike the other add coordinators here.
        HomeControlAddSmartDeviceWithSwitchCoordinator(activity).start(smartDeviceType)
    }

    private fun showAddSmartDeviceCoordinator(smartDeviceTypes: List<SmartDeviceTypeModel>) {
        // The whole list of types is forwarded, so the receiving coordinator decides how to
        // present or choose among them.
        ETCAddSmartDeviceCoordinator(activity).start(smartDeviceTypes)
    }

    private fun showWebstore(url: String) {
        // ACTION_VIEW hands the parsed URI to whichever installed app handles it; Uri.parse does
        // not check that the string is a well-formed web address.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        activity.startActivity(intent)
    }

    override fun didTapAddValretroSwitch() {
        showAddSwitchCoordinator()
    }

    override fun didTapAddComfortPlug() {
        showAddComfortPlugCoordinator()
    }

    override fun didTapAddOutputModule() {
        showAddOutputModuleCoordinator()
    }

    override fun didTapAddThermostat() {
        showAddThermostatCoordinator()
    }

    override fun didTapAddBattery() {
        showAddBatteryCoordinator()
    }

    override fun didTapAddControlDevice() {
        // The control-device list is pushed inside this coordinator instead of in a new one, and
        // because this class also implements that fragment's navigation interface, its taps are
        // handled here too.
        start(ETCAddControlDeviceFragment.newInstance(), ETCAddControlDeviceFragment.TAG, true)
    }

    override fun didTapAddSmartDeviceWithSwitch(smartDeviceType: SmartDeviceTypeModel) {
        showAddSmartDeviceWithSwitchCoordinator(smartDeviceType)
    }

    override fun didTapSmartDeviceTypes(smartDeviceTypes: List<SmartDeviceTypeModel>) {
        showAddSmartDeviceCoordinator(smartDeviceTypes)
    }

    override fun didTapOpenWebshop(url: String) {
        showWebstore(url)
    }

    override fun onCancel() {
        // cancelFlow is inherited from the base add coordinator, so the flow ends the same way as
        // the other add flows built on that base.
        cancelFlow()
    }

    /**
     * As a lateinit property, reading plug before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var plug: PlugModel

}
