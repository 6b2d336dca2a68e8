/*
 * Runs the logged-in EV start-charging flow: each screen reports user actions through a navigation
 * callback, and this class answers by pushing the next fragment onto the activity's back stack
 * under that fragment's TAG. One mutable progressModel is shared across screens. Some steps
 * advance it in place, while the optimized-tariff and payment branches replace it with a new
 * model. start(entryPoint) must run before any callback, because it is what first assigns the
 * lateinit progressModel. Finishing a charging branch goes through onCancel, which either
 * relaunches LoggedActivity as a new task or returns to the scan screen.
 */
package com.valretro.app.coordinator.logged.evline

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.valretro.app.activity.BaseActivity
import com.valretro.app.activity.LoggedActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.coordinator.base.CoordinatorData
import com.valretro.app.coordinator.base.CoordinatorDataTypeEnumModel
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragment
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragmentListener
import com.valretro.app.fragment.logged.evline.startcharging.EVChargingOptimizedTariffDurationFragment
import com.valretro.app.fragment.logged.evline.startcharging.EVChargingOptimizedTariffDurationFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.evline.startcharging.EVChargingOptimizedTariffReachCustomFragment
import com.valretro.app.fragment.logged.evline.startcharging.EVChargingOptimizedTariffReachCustomFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.evline.startcharging.EVChargingOptimizedTariffReachFragment
import com.valretro.app.fragment.logged.evline.startcharging.EVChargingOptimizedTariffReachFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.evline.startcharging.EVChargingScanFragment
import com.valretro.app.fragment.logged.evline.startcharging.EVChargingScanFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.evline.startcharging.EVChargingStationDetailFragment
import com.valretro.app.fragment.logged.evline.startcharging.EVChargingStationDetailFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.evline.startcharging.EVChargingStationPlugAndChargeFragment
import com.valretro.app.fragment.logged.evline.startcharging.EVChargingStationPlugAndChargeFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.evline.startcharging.EVChargingStationRFIDFragment
import com.valretro.app.fragment.logged.evline.startcharging.EVChargingStationRFIDFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.evline.startcharging.registrationfee.EVChargingPaymentMethodsFragment
import com.valretro.app.fragment.logged.evline.startcharging.registrationfee.EVChargingPaymentMethodsFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.evline.startcharging.registrationfee.EVChargingPaymentWebViewFragment
import com.valretro.app.fragment.logged.evline.startcharging.registrationfee.EVChargingPaymentWebViewFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.SelectTimeBottomSheetFragment
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.SelectTimeBottomSheetFragmentListener
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.TimeTypeEnumModel
import com.valretro.app.fragment.nonlogged.FirstActionFragment
import com.valretro.app.model.evcharging.EVChargingPaymentMethodModel
import com.valretro.app.model.evcharging.EVChargingSessionRequestModel
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.model.evcharging.EVChargingStationScanModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.wifi.BaseInstallSuccessViewModel
import com.valretro.app.viewmodel.installation.wifi.EVChargingPaymentRegistrationFeeRecapViewModel

/**
 * Implements every screen's navigation interface in one class, so all transitions between screens
 * are decided here rather than in the fragments.
 */
class EVStartChargingCoordinator (
    activity: BaseActivity,
    data: CoordinatorData? = null
) : BaseCoordinator(activity, data),
    EVChargingScanFragmentNavigationCoordinator,
    EVChargingStationDetailFragmentNavigationCoordinator,
    EVChargingStationRFIDFragmentNavigationCoordinator,
    EVChargingStationPlugAndChargeFragmentNavigationCoordinator,
    EVChargingOptimizedTariffDurationFragmentNavigationCoordinator,
    EVChargingOptimizedTariffReachFragmentNavigationCoordinator,
    EVChargingOptimizedTariffReachCustomFragmentNavigationCoordinator,
    EVChargingPaymentMethodsFragmentNavigationCoordinator,
    EVChargingPaymentWebViewFragmentNavigationCoordinator,
    InstallSuccessFragmentListener {

    /**
     * Reading it before start assigns it throws UninitializedPropertyAccessException.
     * didScanEVChargingStationForApp and the plug-and-charge and RFID helpers change the current
     * instance, whereas didTapOptimizedTariff and didTapSelectPaymentMethod assign a new one that
     * only screens opened afterwards receive.
     */
    lateinit var progressModel: GenericProgressModel

    /**
     * Calls the base start first, then picks the opening screen: a scanned-station payload in data
     * takes priority over entryPoint, which is ignored in that case.
     */
    fun start(entryPoint: EVStartChargingCoordinatorEntryPointEnumModel) {
        super.start()
        progressModel = GenericProgressModel(1, 2)
        if (data?.type == CoordinatorDataTypeEnumModel.SCANNED_CHARGING_STATION) {
            // If serialNumber is null no screen is pushed, yet data is still cleared below.
            data?.serialNumber?.let {
                start(
                    fragment = EVChargingScanFragment.newInstance(
                        progress = progressModel,
                        stickerSerialNumber = it
                    ),
                    tag = EVChargingScanFragment.TAG,
                    addToBackStack = true
                )
            }
            // Clearing data makes the payload one-shot, so a later call to start follows
            // entryPoint instead of reopening the same scanned sticker.
            data = null
        } else {
            handleEntryPoint(entryPoint)
        }
    }

    /**
     * Only SCAN pushes a screen here; the other entry points push nothing and at most resize the
     * progress model.
     */
    private fun handleEntryPoint(entryPoint: EVStartChargingCoordinatorEntryPointEnumModel) {
        when (entryPoint) {
            EVStartChargingCoordinatorEntryPointEnumModel.SCAN -> {
                progressModel = GenericProgressModel(1, 2)
                start(
                    fragment = EVChargingScanFragment.newInstance(
                        progress = progressModel
                    ),
                    tag = EVChargingScanFragment.TAG,
                    addToBackStack = true
                )
            }
            // Prepares a three-step progress model without opening any screen.
            EVStartChargingCoordinatorEntryPointEnumModel.FAVOURITE_OR_SCAN -> {
                progressModel = GenericProgressModel(1, 3)
            }
            // Keeps the model assigned in start unchanged.
            EVStartChargingCoordinatorEntryPointEnumModel.DETAIL -> { }
        }
    }

    // EV Charging Scan Fragment
    override fun didScanEVChargingStationForApp(evChargingStationScan: EVChargingStationScanModel) {
        // Advances one step but never past maxSteps: with currentStep 1 and maxSteps 2 it becomes
        // 2, and a repeated scan leaves it at 2.
        progressModel.currentStep = minOf(progressModel.currentStep + 1, progressModel.maxSteps)
        startEVChargingStationDetailFragment(progressModel, evChargingStationScan)
    }

    /**
     * Plug-and-charge and RFID scans skip the detail screen, and their helpers jump progress
     * straight to the last step.
     */
    override fun didScanEVChargingStationForPlugAndCharge(evChargingStationScan: EVChargingStationScanModel) {
        startEVChargingPlugAndChargeFragment(evChargingStationScan)
    }

    override fun didScanEVChargingStationForRFID(evChargingStationScan: EVChargingStationScanModel) {
        startEVChargingRFIDFragment(evChargingStationScan)
    }

    // EV Charging Station Detail Fragment
    private fun startEVChargingStationDetailFragment(
        progress: GenericProgressModel,
        evChargingStationScanModel: EVChargingStationScanModel
    ) {
        start(
            fragment = EVChargingStationDetailFragment.newInstance(
                progress = progress,
                evChargingStationScan = evChargingStationScanModel
            ),
            tag = EVChargingStationDetailFragment.TAG,
            addToBackStack = true
        )
    }

    // EV Charging Station Plug and Charge Fragment
    private fun startEVChargingPlugAndChargeFragment(evChargingStationScan: EVChargingStationScanModel) {
        // Sets the final step, for example 1 of 3 becomes 3 of 3, because this screen's next
        // action ends the flow through onCancel.
        progressModel.currentStep = progressModel.maxSteps
        start(
            fragment = EVChargingStationPlugAndChargeFragment.newInstance(
                progress = progressModel,
                evChargingStationScan = evChargingStationScan
            ),
            tag = EVChargingStationPlugAndChargeFragment.TAG,
            addToBackStack = true
        )
    }

    /**
     * Plug-and-charge, RFID and started-charging all leave the flow the same way, through
     * onCancel's exit logic.
     */
    override fun didTapNextOnEVChargingStationPlugAndChargeFragment() {
        onCancel()
    }

    // EV Charging Station RFID Fragment
    private fun startEVChargingRFIDFragment(evChargingStationScan: EVChargingStationScanModel) {
        progressModel.currentStep = progressModel.maxSteps
        start(
            fragment = EVChargingStationRFIDFragment.newInstance(
                progress = progressModel,
                evChargingStationScan = evChargingStationScan
            ),
            tag = EVChargingStationRFIDFragment.TAG,
            addToBackStack = true
        )
    }

    override fun didTapNextOnEVChargingStationRFIDFragment() {
        onCancel()
    }

    // EV Charging Station Detail Fragment
    override fun didStartedCharging() {
        onCancel()
    }

    override fun didTapOptimizedTariff(chargingStationScan: EVChargingStationScanModel) {
        // Starts a separate progress track for the optimized-tariff branch; the reach and
        // custom-reach screens opened later reuse this same instance without advancing it.
        progressModel = GenericProgressModel(3, 4)
        start(
            fragment = EVChargingOptimizedTariffDurationFragment.newInstance(
                progress = progressModel,
                chargingStationScan = chargingStationScan
            ),
            tag = EVChargingOptimizedTariffDurationFragment.TAG,
            addToBackStack = true
        )
    }

    override fun showSelectTimeBottomSheet(hours: Int, minutes: Int) {
        // The sheet gets an inline listener rather than this coordinator, so the chosen time is
        // routed back here before being forwarded to the duration screen.
        val selectTimeBottomSheetFragment = SelectTimeBottomSheetFragment.newInstance(
            hour = hours,
            minutes = minutes,
            listener = object : SelectTimeBottomSheetFragmentListener {
                override fun onUpdate(hours: Int, minutes: Int, type: TimeTypeEnumModel?) {
                    // The duration fragment is looked up by tag when the user confirms, not
                    // captured earlier. If it is no longer in the manager the time is dropped, but
                    // the sheet is still dismissed.
                    if (exists(EVChargingOptimizedTariffDurationFragment.TAG)) {
                        (find(EVChargingOptimizedTariffDurationFragment.TAG) as EVChargingOptimizedTariffDurationFragment).updateTime(
                            hours = hours,
                            minutes = minutes
                        )
                    }
                    dismiss(fragment = activity.supportFragmentManager.findFragmentByTag(SelectTimeBottomSheetFragment.getTAG()))
                }
            }
        )
        // Shown under its own tag, which the dismissal lookup in onUpdate depends on.
        selectTimeBottomSheetFragment.show(activity.supportFragmentManager, SelectTimeBottomSheetFragment.getTAG())
    }

    override fun didTapNextOnEVChargingOptimizedTariffDuration(
        chargingStationScan: EVChargingStationScanModel,
        chargingSessionRequest: EVChargingSessionRequestModel
    ) {
        // Passes the request built on the duration screen forward. progressModel is the
        // optimized-tariff instance when this screen is reached through didTapOptimizedTariff.
        start(
            fragment = EVChargingOptimizedTariffReachFragment.newInstance(
                progress = progressModel,
                chargingStationScan = chargingStationScan,
                chargingSessionRequest = chargingSessionRequest
            ),
            tag = EVChargingOptimizedTariffReachFragment.TAG,
            addToBackStack = true
        )
    }

    override fun didSelectChargingOptimizedTariffCustomReach(
        chargingStationScan: EVChargingStationScanModel,
        chargingSessionRequest: EVChargingSessionRequestModel
    ) {
        // Custom reach is an alternative to the preset reach screen and receives the same station,
        // request and progress model.
        start(
            fragment = EVChargingOptimizedTariffReachCustomFragment.newInstance(
                progress = progressModel,
                chargingStationScan = chargingStationScan,
                chargingSessionRequest = chargingSessionRequest
            ),
            tag = EVChargingOptimizedTariffReachCustomFragment.TAG,
            addToBackStack = true
        )
    }

    override fun didTapReadTermsAndConditions(url: String) {
        // Hands the URL to whichever app handles ACTION_VIEW; no fragment is pushed, so the flow
        // stays on its current screen.
        ContextCompat.startActivity(activity, Intent(
            Intent.ACTION_VIEW,
            Uri.parse(url)
        ), Bundle.EMPTY)
    }

    override fun didTapSelectPaymentMethod(chargingStation: EVChargingStationModel) {
        // The payment branch gets its own three-step model, which didSelectPaymentMethod later
        // passes to the web view.
        progressModel = GenericProgressModel(1, 3)
        start(
            fragment = EVChargingPaymentMethodsFragment.newInstance(
                chargingStation = chargingStation,
                progress = progressModel
            ),
            tag = EVChargingPaymentMethodsFragment.TAG,
            addToBackStack = true
        )
    }

    override fun didFinishPaymentWebView() {
        // Registers this coordinator as the success listener, so the screen's buttons land in
        // didTapSuccessPrimaryButton and didTapSuccessSecondaryButton.
        start(
            fragment = InstallSuccessFragment.newInstance(
                viewModel = EVChargingPaymentRegistrationFeeRecapViewModel(),
                serviceLocation = null,
                listener = this
            ),
            tag = InstallSuccessFragment.TAG,
            addToBackStack = true
        )
    }

    override fun didCancelPaymentWebView() {
        // Cancelling the web view uses backTo with the payment methods tag, while confirming
        // success in didTapSuccessPrimaryButton uses back with that same tag.
        backTo(EVChargingPaymentMethodsFragment.TAG)
    }

    override fun didTapSuccessPrimaryButton(viewModel: BaseInstallSuccessViewModel) {
        back(EVChargingPaymentMethodsFragment.TAG)
    }

    override fun didTapSuccessSecondaryButton() {
        // No secondary action in this flow
    }


    override fun onCancel() {
        // A FirstActionFragment on the stack leads to the back stack being cleared and
        // LoggedActivity being started with NEW_TASK and CLEAR_TASK, so it becomes the root of a
        // new task and the existing task's activities are dropped.
        if (exists(FirstActionFragment.TAG)) {
            clearBackStack()
            val intent = Intent(activity, LoggedActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            activity.startActivity(intent)
        } else if (exists(EVChargingScanFragment.TAG)) {
            // Otherwise returns to the scan screen; when neither tag is present, onCancel does
            // nothing.
            back(EVChargingScanFragment.TAG)
        }
    }

    override fun didSelectPaymentMethod(paymentMethod: EVChargingPaymentMethodModel) {
        // Opens the payment page for the chosen method, sharing the payment branch's progress
        // model.
        start(
            fragment = EVChargingPaymentWebViewFragment.newInstance(
                paymentMethod = paymentMethod,
                progress = progressModel
            ),
            tag = EVChargingPaymentWebViewFragment.TAG,
            addToBackStack = true
        )
    }
}
