/*
 * Maps each About screen section to the string resource used for its header title.
 */
package com.valretro.app.viewmodel.about

import androidx.annotation.StringRes
import com.valretro.app.R

enum class AboutHeaderEnum(@StringRes val titleResId: Int) {
    DEVICE_INFO(R.string.about_header_device_info),
    LEGAL(R.string.about_header_legal);
}
