/*
 * Pairs an optional video id with constant string resource ids for the install text and its
 * warning.
 */
package com.valretro.app.viewmodel.profileoptions.mydevices

import com.valretro.app.R

@Suppress("SpellCheckingInspection")
class InstallVideoGuideViewModel(
    val videoId: String? = null
) {
    val titleResId: Int = R.string.install_physical_title
    val bodyResId: Int = R.string.install_physical_message
    val warningTitleResId: Int = R.string.install_physical_warning_title
    val warningBodyResId: Int = R.string.install_physical_warning_message
}
