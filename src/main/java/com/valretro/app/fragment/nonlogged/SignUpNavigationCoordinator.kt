/*
 * Navigation callbacks the sign-up screen invokes after account creation or policy taps.
 */
package com.valretro.app.fragment.nonlogged

interface SignUpNavigationCoordinator {

    fun onGotoCreatedAccount()

    fun onGotoPrivacyPolicy(url: String)
}
