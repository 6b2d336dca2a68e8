/*
 * Runs account creation and the steps after it. The sign-up form leads to a first-action screen,
 * which hands off to the installation, EV charging or EV base installation coordinator, each
 * started on the same activity. The class is the navigation target for the sign-up, first-action
 * and sign-up-completion screens, so several callbacks share one handler. Both install requests go
 * to showInstallationCoordinator, and onGotoNonLogged reuses didClickLogout.
 */
package com.valretro.app.coordinator.nonlogged

import android.content.Intent

import com.valretro.app.activity.BaseActivity
import com.valretro.app.activity.NonLoggedActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.coordinator.installation.InstallCoordinator
import com.valretro.app.coordinator.installation.InstallCoordinatorModeEnumModel
import com.valretro.app.coordinator.logged.evline.EVInstallationCoordinator
import com.valretro.app.coordinator.logged.evline.EVStartChargingCoordinator
import com.valretro.app.coordinator.logged.evline.EVStartChargingCoordinatorEntryPointEnumModel
import com.valretro.app.fragment.nonlogged.FirstActionFragment
import com.valretro.app.fragment.nonlogged.FirstActionFragmentNavigationCoordinator
import com.valretro.app.fragment.nonlogged.FirstActionTypeEnumModel
import com.valretro.app.fragment.nonlogged.SignUpCompletionNavigationCoordinator
import com.valretro.app.fragment.nonlogged.SignUpFragment
import com.valretro.app.fragment.nonlogged.SignUpNavigationCoordinator
import com.valretro.app.fragment.nonlogged.WebViewFragment
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.storage.hasActiveServiceLocation

class SignUpCoordinator(activity: BaseActivity) : BaseCoordinator(activity),
    SignUpNavigationCoordinator,
    FirstActionFragmentNavigationCoordinator,
    SignUpCompletionNavigationCoordinator {

    override fun start() {
        super.start()
        start(SignUpFragment.newInstance(), addToBackStack = true)
    }

    override fun onGotoCreatedAccount() {
        // The back stack is cleared before the first-action screen is pushed, so the fragments
        // pushed earlier with addToBackStack during sign-up are dropped before it appears.
        clearBackStack()
        startSignUpFirstActionFragment()
    }

    private fun startSignUpFirstActionFragment() {
        // This coordinator is passed in as the screen's navigation target, with NEW_ACCOUNT as the
        // action type.
        start(FirstActionFragment.newInstance(this, FirstActionTypeEnumModel.NEW_ACCOUNT), FirstActionFragment.TAG, true)
    }

    override fun onGotoPrivacyPolicy(url: String) {
        // The policy url is shown inside the app in a web view fragment, pushed on top of the
        // form.
        start(
            WebViewFragment.newInstance(url = url),
            addToBackStack = true
        )
    }

    override fun didSelectInstallFirstMonitor(type: FirstActionTypeEnumModel) {
        // The selected type is ignored, so every choice starts the same installation flow.
        showInstallationCoordinator()
    }

    override fun onGotoInstall() {
        showInstallationCoordinator()
    }

    override fun onGotoNonLogged() {
        didClickLogout()
    }

    override fun didSelectStartChargingEV() {
        showStartChargingEVCoordinator()
    }

    override fun didSelectInstallEvBase() {
        showInstallEvBaseCoordinator()
    }

    override fun didClickLogout() {
        val intent = Intent(activity, NonLoggedActivity::class.java)
        // NEW_TASK combined with CLEAR_TASK makes Android discard the current task's activities,
        // so NonLoggedActivity starts as the new root.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        activity.startActivity(intent)
    }

    private fun showInstallationCoordinator() {
        // The active service location is passed only when one is stored; otherwise the
        // installation coordinator receives null.
        val coordinator = InstallCoordinator(activity,
            if (ValretroPreferenceModel.hasActiveServiceLocation()) ValretroPreferenceModel.getActiveServiceLocation() else null
        )
        coordinator.start()
    }

    private fun showStartChargingEVCoordinator() {
        EVStartChargingCoordinator(activity).start(EVStartChargingCoordinatorEntryPointEnumModel.SCAN)
    }

    private fun showInstallEvBaseCoordinator() {
        EVInstallationCoordinator(activity, InstallCoordinatorModeEnumModel.INSTALL_CHARGING_STATION_AND_PARENT_SL).start()
    }
}
