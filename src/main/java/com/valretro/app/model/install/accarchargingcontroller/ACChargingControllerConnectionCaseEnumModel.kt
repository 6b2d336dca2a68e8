/*
 * Lists two connection cases, each holding a string resource id for its display title.
 */
package com.valretro.app.model.install.accarchargingcontroller

enum class ACChargingControllerConnectionCaseEnumModel(var titleResId: Int) {
    CASEB(com.valretro.app.R.string.ac_charging_controller_setup_config_connection_case_case_b),
    CASEC(com.valretro.app.R.string.ac_charging_controller_setup_config_connection_case_case_c)
}
