/*
 * Runs the Infinity installation flow by pushing one screen at a time through the inherited
 * start(fragment, tag, true) and moving on when a screen reports back through its navigation
 * interface. start() reads device.highLevelMeasurementSetupState to choose the first screen.
 * NO_MEASUREMENTS goes straight to photos. SHOULD_CONFIGURE_CT first goes through config check,
 * sensors, blinking and couple, then phase and clamp checks, a recap and configuration done, and
 * then photos. Any other state first calls completeInfinityLinking. After photos comes a success
 * screen whose primary button starts NonLoggedActivity in a cleared task. Every step shares
 * progressModel, which start() sets, and serviceLocation; several steps push nothing when
 * serviceLocation is null.
 */
package com.valretro.app.coordinator.installation.infinity

import android.content.Intent
import android.os.Bundle
import com.valretro.app.activity.BaseActivity
import com.valretro.app.activity.NonLoggedActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.coordinator.base.CoordinatorData
import com.valretro.app.coordinator.base.CoordinatorDataTypeEnumModel
import com.valretro.app.fragment.installation.energy.photo.InstallPhotoCoordinator
import com.valretro.app.fragment.installation.energy.photo.InstallPhotoDetailFragment
import com.valretro.app.fragment.installation.energy.photo.InstallPhotoFragment
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragment
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragmentListener
import com.valretro.app.fragment.installation.infinity.ctinstallation.InfinityInstallBlinkingFragment
import com.valretro.app.fragment.installation.infinity.ctinstallation.InfinityInstallBlinkingFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.infinity.ctinstallation.InfinityInstallClampCheckFragment
import com.valretro.app.fragment.installation.infinity.ctinstallation.InfinityInstallClampCheckFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.infinity.ctinstallation.InfinityInstallConfigCheckFragment
import com.valretro.app.fragment.installation.infinity.ctinstallation.InfinityInstallConfigCheckFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.infinity.ctinstallation.InfinityInstallConfigurationDoneFragment
import com.valretro.app.fragment.installation.infinity.ctinstallation.InfinityInstallConfigurationDoneFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.infinity.ctinstallation.InfinityInstallCoupleFragment
import com.valretro.app.fragment.installation.infinity.ctinstallation.InfinityInstallCoupleFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.infinity.ctinstallation.InfinityInstallPhaseCheckFragment
import com.valretro.app.fragment.installation.infinity.ctinstallation.InfinityInstallPhaseCheckFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.infinity.ctinstallation.InfinityInstallSensorsFragment
import com.valretro.app.fragment.installation.infinity.ctinstallation.InfinityInstallSensorsNavigationCoordinator
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.HighLevelMeasurementSetupStateEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.InfinityConfigurationModel
import com.valretro.app.model.install.InfinityMeasurementModel
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel
import com.valretro.app.model.install.InfinitySensorModel
import com.valretro.app.model.install.InfinitySensorTypeEnumModel
import com.valretro.app.model.picture.ImageModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.completeInfinityLinking
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.wifi.BaseInstallSuccessViewModel
import com.valretro.app.viewmodel.installation.wifi.InfinityCTCoupleRecapViewModel
import com.valretro.app.viewmodel.installation.wifi.InfinityCTCoupleUnusedRecapViewModel
import com.valretro.app.viewmodel.installation.wifi.InstallPhysicalSuccessViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

/**
 * device is read in start(), on the success screen and when leaving the flow. serviceLocation is
 * optional, but the phase check, clamp check, configuration done and photo steps are skipped
 * silently while it is null, so the user stays on the current screen.
 */
class InfinityInstallConfigurationCoordinator(
    activity: BaseActivity,
    var device: DeviceModel,
    var serviceLocation: ServiceLocationModel? = null
) : BaseCoordinator(activity),
    InfinityInstallConfigCheckFragmentNavigationCoordinator,
    InfinityInstallSensorsNavigationCoordinator,
    InfinityInstallBlinkingFragmentNavigationCoordinator,
    InfinityInstallCoupleFragmentNavigationCoordinator,
    InstallSuccessFragmentListener,
    InfinityInstallPhaseCheckFragmentNavigationCoordinator,
    InfinityInstallClampCheckFragmentNavigationCoordinator,
    InfinityInstallConfigurationDoneFragmentNavigationCoordinator,
    InstallPhotoCoordinator {

    /**
     * This is assigned only in start(), so calling any show method before start() throws
     * UninitializedPropertyAccessException. The same instance goes to every screen; the CT path
     * builds it with 8 as the second argument, and the other paths use 2.
     */
    lateinit var progressModel: GenericProgressModel

    override fun start() {
        super.start()

        // Example: a device in SHOULD_CONFIGURE_CT opens the config check screen, while one in
        // NO_MEASUREMENTS opens the photo screen with no network call.
        when (device.highLevelMeasurementSetupState) {
            HighLevelMeasurementSetupStateEnumModel.NO_MEASUREMENTS -> {
                progressModel = GenericProgressModel(1, 2)
                showInfinityPhotosUploadFragment()
            }

            HighLevelMeasurementSetupStateEnumModel.SHOULD_CONFIGURE_CT -> {
                progressModel = GenericProgressModel(1, 8)
                showConfigCheckFragment()
            }

            else -> {
                // The linking call takes its id from the active service location in preferences,
                // not from the serviceLocation field. The photo screen that follows still needs
                // the field to be non-null. bindToLifecycle ties the subscription to the
                // activity's lifecycle, so neither callback runs once that binding ends the
                // stream.
                progressModel = GenericProgressModel(1, 2)
                // Photos are shown whether or not the linking call succeeds
                ValretroApi.instance
                    .completeInfinityLinking(ValretroPreferenceModel.getActiveServiceLocation().id)
                    .bindToLifecycle(activity)
                    .subscribe(
                        {
                            showInfinityPhotosUploadFragment()
                        },
                        {
                            showInfinityPhotosUploadFragment()
                        }
                    )
            }
        }
    }

    /**
     * PHOTOS
     */

    override fun didTapNextOnConfigCheckForPhotos() {
        // The config check screen can send the user straight to photos, skipping every sensor,
        // recap and configuration done step.
        showInfinityPhotosUploadFragment()
    }

    /**
     * SENSORS FLOW
     */

    private fun showConfigCheckFragment() {
        // Each screen is pushed under its own TAG, which lets didTapSuccessSecondaryButton return
        // to a tagged screen later. Unlike the later steps, this one passes serviceLocation even
        // when it is null.
        start(
            InfinityInstallConfigCheckFragment.newInstance(
                progressModel, device, serviceLocation
            ),
            InfinityInstallConfigCheckFragment.TAG, true
        )
    }

    override fun didTapNextOnConfigCheckFragment(infinityConfig: InfinityConfigurationModel) {
        // The InfinityConfigurationModel built here is passed unchanged through sensors, blinking,
        // couple, checks and recap. showRecap later reads its phaseType.
        showSensorsFragment(infinityConfig)
    }

    private fun showSensorsFragment(infinityConfig: InfinityConfigurationModel) {
        start(
            InfinityInstallSensorsFragment.newInstance(
                progressModel, device, serviceLocation, infinityConfig
            ),
            InfinityInstallSensorsFragment.TAG, true
        )
    }

    override fun didTapInfinitySensor(sensor: InfinitySensorModel, infinityConfig: InfinityConfigurationModel) {
        // The chosen sensor travels with the config through the blinking and couple screens.
        showStartBlinking(sensor, infinityConfig)
    }

    private fun showStartBlinking(sensor: InfinitySensorModel, infinityConfig: InfinityConfigurationModel) {
        start(
            InfinityInstallBlinkingFragment.newInstance(
                progressModel, device, sensor, serviceLocation, infinityConfig
            ),
            InfinityInstallBlinkingFragment.TAG, true
        )
    }

    override fun didTapNextOnCTInstallBlinkingFragment(
        sensor: InfinitySensorModel,
        infinityConfig: InfinityConfigurationModel
    ) {
        showCouple(sensor, infinityConfig)
    }

    private fun showCouple(sensor: InfinitySensorModel, infinityConfig: InfinityConfigurationModel) {
        start(
            InfinityInstallCoupleFragment.newInstance(
                progressModel, device, sensor, serviceLocation, infinityConfig
            ),
            InfinityInstallCoupleFragment.TAG, true
        )
    }

    override fun didTapNextWhenNoSensors() {
        // With no sensors, the recap and configuration done screens are skipped and the flow goes
        // directly to photos.
        showInfinityPhotosUploadFragment()
    }

    /**
     * CT VALIDATION
     */

    override fun didTapInfinityCTModel(
        measurement: InfinityMeasurementModel?,
        sensor: InfinitySensorModel,
        phaseType: InfinityPhaseTypeEnumModel?,
        infinityConfig: InfinityConfigurationModel
    ) {
        // Example decision: with no measurement, the unused-sensor recap opens. If the measurement
        // has phase null and a phaseType is given, the phase check opens. Otherwise, a sensor type
        // other than CLOSED goes to the clamp check and CLOSED goes to the recap. A measurement
        // whose sensor is null also counts as not CLOSED and reaches the clamp check.
        if (measurement != null) {
            // If both the measurement's phase and phaseType are null, the phase check is skipped
            // and the clamp or recap branch below decides.
            if (measurement.phase == null && phaseType != null) {
                showPhaseCheck(measurement, phaseType, infinityConfig)
            } else {
                if (measurement.sensor?.type != InfinitySensorTypeEnumModel.CLOSED) {
                    showClampCheck(measurement, infinityConfig)
                } else {
                    showRecap(measurement, infinityConfig)
                }
            }
        } else {
            showRecap(sensor)
        }
    }

    /**
     * PHASE CHECK
     */

    private fun showPhaseCheck(
        measurement: InfinityMeasurementModel,
        phaseType: InfinityPhaseTypeEnumModel,
        infinityConfig: InfinityConfigurationModel
    ) {
        // When serviceLocation is null, nothing is pushed and the callback has no visible effect.
        serviceLocation?.let {
            start(
                InfinityInstallPhaseCheckFragment.newInstance(
                    progressModel, measurement, phaseType, infinityConfig, device, it
                ),
                InfinityInstallPhaseCheckFragment.TAG, true
            )
        }
    }

    override fun didTapNextOnPhaseCheckFragment(
        measurement: InfinityMeasurementModel,
        infinityConfig: InfinityConfigurationModel
    ) {
        // This repeats the CLOSED test from didTapInfinityCTModel, so after a phase is chosen the
        // flow rejoins the same clamp or recap split.
        if (measurement.sensor?.type != InfinitySensorTypeEnumModel.CLOSED) {
            showClampCheck(measurement, infinityConfig)
        } else {
            showRecap(measurement, infinityConfig)
        }
    }

    /**
     * CLAMP CHECK
     */

    private fun showClampCheck(measurement: InfinityMeasurementModel, infinityConfig: InfinityConfigurationModel) {
        serviceLocation?.let {
            start(
                InfinityInstallClampCheckFragment.newInstance(
                    progressModel, measurement, infinityConfig, device, it
                ),
                InfinityInstallClampCheckFragment.TAG, true
            )
        }
    }

    override fun didTapNextOnClampCheckFragment(
        measurement: InfinityMeasurementModel,
        infinityConfig: InfinityConfigurationModel
    ) {
        // The clamp check always ends in the measurement recap, never back in the phase check.
        showRecap(measurement, infinityConfig)
    }

    /**
     * RECAP
     */

    private fun showRecap(sensor: InfinitySensorModel) {
        // This recap covers a sensor without a measurement. Its primary button leads to
        // configuration done, just like the measurement recap.
        start(
            InstallSuccessFragment.newInstance(
                InfinityCTCoupleUnusedRecapViewModel(
                    activity.applicationContext, sensor, true
                ),
                serviceLocation,
                this
            ),
            InstallSuccessFragment.TAG, true
        )
    }

    private fun showRecap(measurementModel: InfinityMeasurementModel, infinityConfig: InfinityConfigurationModel) {
        // The recap uses the config's phaseType, not the phaseType argument from
        // didTapInfinityCTModel; if the config's phaseType is null, no screen is pushed.
        infinityConfig.phaseType?.let {
            start(
                InstallSuccessFragment.newInstance(
                    InfinityCTCoupleRecapViewModel(
                        activity.applicationContext, it, measurementModel, true
                    ),
                    serviceLocation, this
                ),
                InstallSuccessFragment.TAG, true
            )
        }
    }

    override fun didTapSuccessPrimaryButton(viewModel: BaseInstallSuccessViewModel) {
        // This is a when statement without else, so any other BaseInstallSuccessViewModel subtype
        // makes the primary button do nothing. The two recap types continue the flow, and only the
        // physical success type leaves it.
        when (viewModel) {
            is InfinityCTCoupleRecapViewModel, is InfinityCTCoupleUnusedRecapViewModel -> {
                showInstallConfigurationDone()
            }
            is InstallPhysicalSuccessViewModel -> {
                openDashboardAfterInstallFlow()
            }
        }
    }

    override fun didTapSuccessSecondaryButton() {
        // This returns to the tagged sensors screen, so the user can couple another sensor after a
        // recap.
        backTo(InfinityInstallSensorsFragment.TAG)
    }

    /**
     * CONFIGURATION DONE
     */
    private fun showInstallConfigurationDone() {
        // Like the checks, this step is skipped while serviceLocation is null.
        serviceLocation?.let {
            start(
                InfinityInstallConfigurationDoneFragment.newInstance(
                    progressModel, device, it
                ),
                InfinityInstallConfigurationDoneFragment.TAG, true
            )
        }
    }

    override fun didTapNextOnInfinityInstallConfigurationDoneFragment() {
        showInfinityPhotosUploadFragment()
    }

    /**
     * PHOTOS
     */

    private fun showInfinityPhotosUploadFragment() {
        // deviceType is fixed to VALRETRO2 here whatever device.type is. Every path ends at this
        // screen, and nothing is shown when serviceLocation is null.
        serviceLocation?.let {
            start(
                InstallPhotoFragment.newInstance(
                    progressModel,
                    this,
                    it,
                    deviceType = DeviceTypeEnumModel.VALRETRO2
                ),
                InstallPhotoFragment.TAG, true
            )
        }
    }

    override fun didTapViewPhoto(image: ImageModel) {
        // The detail screen is pushed on top of the photo list.
        start(InstallPhotoDetailFragment.newInstance(image), InstallPhotoDetailFragment.TAG, true)
    }

    override fun didTapNextOnUploadPhotos() {
        // Every path reaches the physical success screen only from here.
        showSuccess()
    }

    /**
     * SUCCESS
     */
    private fun showSuccess() {
        // The flag given to the view model is true only for devices that began in NO_MEASUREMENTS,
        // the path that went straight to photos.
        start(
            InstallSuccessFragment.newInstance(
                InstallPhysicalSuccessViewModel(
                    device.type,
                    device.highLevelMeasurementSetupState == HighLevelMeasurementSetupStateEnumModel.NO_MEASUREMENTS
                ),
                serviceLocation,
                this
            ),
            InstallSuccessFragment.TAG, true
        )
    }

    private fun openDashboardAfterInstallFlow() {
        // NEW_TASK together with CLEAR_TASK starts NonLoggedActivity as the root of a fresh task
        // and removes the current task's activities, including this one.
        val nonLoggedIntent = Intent(activity, NonLoggedActivity::class.java)
            .apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }

        // NO_MEASUREMENTS devices get no extras. For the others, a bundle is always attached, but
        // it stays empty unless the type test below passes. For example, a FROGGEE device in
        // SHOULD_CONFIGURE_CT gets an empty bundle.
        if (device.highLevelMeasurementSetupState != HighLevelMeasurementSetupStateEnumModel.NO_MEASUREMENTS) {
            nonLoggedIntent.putExtras(Bundle().apply {
                // The LOAD_CONFIGURATION request is added only for types where isInfinity() is
                // true, excluding P1S1 and FROGGEE.
                if (device.type.isInfinity() &&
                    device.type != DeviceTypeEnumModel.P1S1 &&
                    device.type != DeviceTypeEnumModel.FROGGEE
                ) {
                    // The extra is stored under a literal key, so whatever reads it must use the
                    // same string.
                    putSerializable(
                        "coordinator_data_key",
                        CoordinatorData(
                            type = CoordinatorDataTypeEnumModel.LOAD_CONFIGURATION
                        )
                    )
                }
            })
        }

        activity.startActivity(nonLoggedIntent)
    }

    /**
     * GENERAL
     */

    override fun onCancel() {
        // Cancelling from any step drops every screen this coordinator pushed in a single call,
        // instead of stepping back one at a time.
        clearBackStack()
    }
}
