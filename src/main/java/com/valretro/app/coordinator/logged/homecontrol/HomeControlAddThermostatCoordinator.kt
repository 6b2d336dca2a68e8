/*
 * Runs the four-step thermostat connection flow: pick a brand, view brand info, authorize in a web
 * screen, then finish. Each step replaces addThermostatProgress with a fresh GenericProgressModel
 * whose step number matches the screen, from 1 of 4 up to 4 of 4. The ThermostatModel is created
 * when a brand is chosen and stored in addThermostat, which the finish step reads later, so the
 * brand must be selected before authorization completes. Cancel and finish both end the flow the
 * same way.
 */
package com.valretro.app.coordinator.logged.homecontrol

import com.valretro.app.activity.BaseActivity
import com.valretro.app.fragment.logged.homecontrol.devices.installation.thermostat.HomeControlAddThermostatAuthorizeFragment
import com.valretro.app.fragment.logged.homecontrol.devices.installation.thermostat.HomeControlAddThermostatAuthorizeNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.installation.thermostat.HomeControlAddThermostatFinishFragment
import com.valretro.app.fragment.logged.homecontrol.devices.installation.thermostat.HomeControlAddThermostatFinishNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.installation.thermostat.HomeControlAddThermostatInfoFragment
import com.valretro.app.fragment.logged.homecontrol.devices.installation.thermostat.HomeControlAddThermostatInfoNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.installation.thermostat.HomeControlAddThermostatManufacturerFragment
import com.valretro.app.fragment.logged.homecontrol.devices.installation.thermostat.HomeControlAddThermostatManufacturerNavigationCoordinator
import com.valretro.app.model.homecontrol.ThermostatBrandEnumModel
import com.valretro.app.model.homecontrol.ThermostatModel
import com.valretro.app.view.progress.GenericProgressModel

class HomeControlAddThermostatCoordinator(activity: BaseActivity) : BaseHomeControlAddCoordinator(activity),
    HomeControlAddThermostatManufacturerNavigationCoordinator,
    HomeControlAddThermostatInfoNavigationCoordinator,
    HomeControlAddThermostatAuthorizeNavigationCoordinator,
    HomeControlAddThermostatFinishNavigationCoordinator {

    /**
     * Set only in onThermostatBrandSelected; onFinishAuthorize reads it, so reaching finish
     * without a brand selection throws UninitializedPropertyAccessException.
     */
    lateinit var addThermostat: ThermostatModel
    lateinit var addThermostatProgress: GenericProgressModel

    override fun start() {
        super.start()

        addThermostatProgress = GenericProgressModel(1, 4)

        start(
            HomeControlAddThermostatManufacturerFragment.newInstance(addThermostatProgress),
            HomeControlAddThermostatManufacturerFragment.TAG,
            true
        )
    }

    override fun onThermostatBrandSelected(thermostatBrand: ThermostatBrandEnumModel) {
        addThermostatProgress = GenericProgressModel(2, 4)
        // A new model holding only the brand replaces any earlier one, so choosing a brand again
        // starts over with a fresh thermostat.
        addThermostat = ThermostatModel(brand = thermostatBrand)
        start(
            HomeControlAddThermostatInfoFragment.newInstance(addThermostat, addThermostatProgress),
            HomeControlAddThermostatInfoFragment.TAG,
            true
        )
    }

    /**
     * Uses the thermostat passed in rather than the stored field; the redirect URL comes from that
     * thermostat's brand, and the authorization URL is supplied by the calling fragment.
     */
    override fun onAuthorize(thermostat: ThermostatModel, authorizationUrl: String) {
        addThermostatProgress = GenericProgressModel(3, 4)

        start(
            HomeControlAddThermostatAuthorizeFragment.newInstance(
                authorizationUrl,
                thermostat.brand.redirectUrl,
                thermostat,
                addThermostatProgress
            ),
            HomeControlAddThermostatAuthorizeFragment.TAG,
            true
        )
    }

    override fun onFinishAuthorize() {
        // The finish screen gets the stored addThermostat, not the instance seen in onAuthorize,
        // so any changes made only to that other instance are not shown here.
        addThermostatProgress = GenericProgressModel(4, 4)

        start(
            HomeControlAddThermostatFinishFragment.newInstance(addThermostat, addThermostatProgress),
            HomeControlAddThermostatFinishFragment.TAG,
            true
        )
    }

    override fun onCancel() {
        cancelFlow()
    }

    /**
     * Finishing and cancelling both call cancelFlow, so a completed setup leaves the flow the same
     * way as an aborted one.
     */
    override fun onFinish() {
        cancelFlow()
    }
}
