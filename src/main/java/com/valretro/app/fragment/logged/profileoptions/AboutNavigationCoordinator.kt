/*
 * Navigation actions for opening the privacy policy or a titled URL.
 */
package com.valretro.app.fragment.logged.profileoptions

interface AboutNavigationCoordinator {
    fun openPrivacyPolicy()
    fun onOpenUrl(title: Int, url: String)
}
