/*
 * A single callback for opening a privacy-policy URL.
 */
package com.valretro.app.fragment.logged.profileoptions

interface PrivacyPolicyNavigationCoordinator {
    fun onOpenPrivacyUrl(url: String)
}
