/*
 * Drives the login flow. It shows the login fragment, pushes the forgot-password fragment on
 * request and, on success, hands over to the logged-in area through showLogged. It is the
 * navigation target for both fragments, so the forgot-password screen returns here through
 * onGoBackToLogin.
 */
package com.valretro.app.coordinator.nonlogged

import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.fragment.nonlogged.ForgotPasswordFragment
import com.valretro.app.fragment.nonlogged.ForgotPasswordNavigationCoordinator
import com.valretro.app.fragment.nonlogged.LoginFragment
import com.valretro.app.fragment.nonlogged.LoginNavigationCoordinator

class LoginCoordinator(activity: BaseActivity) : BaseCoordinator(activity), LoginNavigationCoordinator,
    ForgotPasswordNavigationCoordinator {

    override fun start() {
        super.start()
        start(LoginFragment.newInstance(), LoginFragment.TAG, true)
    }

    override fun onGotoForgotPassword() {
        start(ForgotPasswordFragment.newInstance(), ForgotPasswordFragment.TAG, true)
    }

    override fun onGotoDashboard(hasDevices: Boolean) {
        showLogged(hasDevices)
    }

    /**
     *  Forgot Password Coordinator
     */
    override fun onGoBackToLogin() {
        // This uses the same LoginFragment.TAG that start registered, so backTo can find the login
        // screen beneath the forgot-password screen.
        backTo(LoginFragment.TAG)
    }

}
