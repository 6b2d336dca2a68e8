/*
 * Plug connection states, each with an optional string resource for a warning message.
 */
package com.valretro.app.model.homecontrol

import androidx.annotation.StringRes
import com.valretro.app.R

enum class PlugStatusEnumModel(@StringRes val messageResId: Int? = null) {
    UNDEFINED(R.string.home_control_valretro_switch_warning_undefined),
    DISCONNECTED(R.string.home_control_valretro_switch_warning_disconnected),
    /**
     * CONNECTED has no message, so its messageResId is null.
     */
    CONNECTED(),
    UNREACHABLE(R.string.home_control_valretro_switch_warning_unreachable);
}
