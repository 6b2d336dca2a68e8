/*
 * Builds the flat, ordered row list for the About screen once, in the constructor. The order is a
 * big title, a device-info header with four value rows, then a legal header with its link rows.
 * The legal rows only call back into the navigation coordinator when tapped, so building the
 * screen has no side effects. A null context leaves the legal header in place but adds no rows
 * under it.
 */
package com.valretro.app.viewmodel.about

import android.content.Context
import android.os.Build
import com.valretro.app.R
import com.valretro.app.fragment.logged.profileoptions.AboutNavigationCoordinator
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralValueItemViewModel

class AboutViewModel(
    val listener: AboutNavigationCoordinator,
    val context: Context? = null
) {

    var items: ArrayList<GeneralItemViewModel> = ArrayList()

    /**
     * The order of these calls is the display order; the header rows must come before the builders
     * that fill their sections.
     */
    init {
        items.add(GeneralBigHeaderItemViewModel(R.string.about_title))
        items.add(GeneralHeaderItemViewModel(AboutHeaderEnum.DEVICE_INFO.titleResId))
        buildDeviceInfoItems()
        items.add(GeneralHeaderItemViewModel(AboutHeaderEnum.LEGAL.titleResId))
        buildLegalItems()
    }

    private fun buildDeviceInfoItems() {
        items.add(
            GeneralValueItemViewModel(
                titleResId = R.string.about_app_version,
                value = "1.16.10"
            )
        )
        items.add(
            GeneralValueItemViewModel(
                titleResId = R.string.about_build_number,
                value = "200000176"
            )
        )
        // Shows the numeric API level, for example 34, not the marketing release name.
        items.add(
            GeneralValueItemViewModel(
                titleResId = R.string.about_os_version,
                value = Build.VERSION.SDK_INT.toString()
            )
        )
        items.add(
            GeneralValueItemViewModel(
                titleResId = R.string.about_device_name,
                value = Build.MODEL
            )
        )
    }

    /**
     * The whole section depends on the context, because the URLs are read from string resources;
     * with a null context nothing is added here.
     */
    private fun buildLegalItems() {
        context?.let {
            // The URL is resolved when the row is tapped, not when the list is built, and the
            // row's own title is passed along as the title for the opened page.
            items.add(
                GeneralItemViewModel(titleResId = R.string.about_general_conditions, method = {
                    val url = context.getString(R.string.about_general_conditions_url)
                    listener.onOpenUrl(R.string.about_general_conditions, url)
                })
            )
            items.add(
                GeneralItemViewModel(titleResId = R.string.about_license_agreement, method = {
                    val url = context.getString(R.string.about_license_agreement_url)
                    listener.onOpenUrl(R.string.about_license_agreement, url)
                })
            )
            // No URL is resolved here; opening the privacy policy is left entirely to the
            // coordinator.
            items.add(
                GeneralItemViewModel(titleResId = R.string.about_privacy_policy, method = {
                    listener.openPrivacyPolicy()
                })
            )
        }
    }
}
