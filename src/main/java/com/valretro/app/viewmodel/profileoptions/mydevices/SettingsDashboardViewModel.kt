/*
 * Holds fixed resource IDs for the web dashboard screen: image, title, two body texts, share
 * button label and dashboard URL. It has no state or logic.
 */
package com.valretro.app.viewmodel.profileoptions.mydevices

import com.valretro.app.R

class SettingsDashboardViewModel {
    val imageResId = R.drawable.img_dashboard_wide
    val titleResId = R.string.device_detail_option_web_dashboard_title
    val body1ResId = R.string.device_detail_option_web_dashboard_content
    val body2ResId = R.string.device_detail_option_web_hint_to_dashboard
    val buttonResId = R.string.device_detail_option_web_dashboard_share_button
    /**
     * The dashboard URL is a string resource, so reading it requires a Context.
     */
    val urlResId = R.string.device_detail_option_web_dashboard_url
}
