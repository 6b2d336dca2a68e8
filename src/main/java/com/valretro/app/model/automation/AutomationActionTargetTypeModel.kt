/*
 * Lists the kinds of action target, each pairing an Android string resource for its title with a
 * drawable resource for its icon.
 */
package com.valretro.app.model.automation

import com.valretro.app.R
import java.io.Serializable

enum class AutomationActionTargetTypeModel(
    var titleResId: Int? = null,
    var iconResId: Int? = null
) : Serializable {
    SWITCH(R.string.automation_device_category_valretro_switch, R.drawable.ic_valretro_switch),
    PLUG(R.string.automation_device_category_comfort_plug, R.drawable.ic_comfort_plug),
    SMART_DEVICE(
        R.string.automation_device_category_smart_device,
        R.drawable.ic_etc_control_all_smart_devices
    ),
    SMART_SERVICE(R.string.automation_device_category_smart_service, R.drawable.ic_internet),
    OUTPUT_MODULE(
        R.string.automation_device_category_output_module,
        R.drawable.ic_valretro_module_out
    ),
    /**
     * UNKNOWN passes no arguments, so both titleResId and iconResId are null, and any code showing
     * it must cope with a missing title and icon.
     */
    UNKNOWN()
}
