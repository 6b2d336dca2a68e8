/*
 * Supported thermostat brands. Each bundles resource ids for its name, the title and body of its
 * authorization screen, its large and small images and its background colour, plus a relative
 * redirect path.
 */
package com.valretro.app.model.homecontrol

import com.valretro.app.R

enum class ThermostatBrandEnumModel(
        val brandName: Int,
        val authorizeTitle: Int,
        val authorizeBody: Int,
        val largeImage: Int,
        val smallImage: Int,
        val backgroundColor: Int,
        val redirectUrl: String) {
    NEST(
            R.string.home_control_thermostat_nest,
            R.string.home_control_thermostat_nest_title,
            R.string.home_control_thermostat_nest_body,
            R.drawable.img_thermostat_nest_large,
            R.drawable.img_thermostat_nest,
            R.color.nestBackgroundColor,
            "integration/nest/completeAuthorization?"),
}
