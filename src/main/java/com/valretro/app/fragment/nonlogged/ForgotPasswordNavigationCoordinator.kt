/*
 * The one navigation step ForgotPasswordFragment needs: returning to login.
 */
package com.valretro.app.fragment.nonlogged

interface ForgotPasswordNavigationCoordinator {

    fun onGoBackToLogin()

}
