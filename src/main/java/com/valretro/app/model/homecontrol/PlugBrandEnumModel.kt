/*
 * Maps each plug kind to a numeric code, a title string resource and a background colour resource.
 * Image getters choose a drawable from the kind and the device's current locale country.
 */
package com.valretro.app.model.homecontrol

import com.valretro.app.R

import java.util.Locale

enum class PlugBrandEnumModel(val ordi: Int, val brandName: Int, val backgroundColor: Int) {
    /**
     * UNDEFINED has code -1 and title resource 0, but still gets the default colour and images.
     */
    UNDEFINED(-1, 0, R.color.comfortPlugBackgroundColor),
    CHACON(0, R.string.home_control_comfort_plug_title, R.color.comfortPlugBackgroundColor),
    ELRO(1, R.string.home_control_comfort_plug_title, R.color.comfortPlugBackgroundColor),
    ADVANCED(2, R.string.home_control_comfort_plug_title, R.color.comfortPlugBackgroundColor),
    /**
     * This is the only value with its own title, colour and images.
     */
    SMAPPEEE_SWITCH(3, R.string.home_control_valretro_switch_title, R.color.valretroSwitchBackgroundColor);

    /**
     * Evaluated on every access, so a locale change is reflected. For example, country "DE" gives
     * the German drawable, and any unlisted country such as "IT" falls back to the French one.
     */
    val largeImage: Int
        get() = when(this) {
            SMAPPEEE_SWITCH -> R.drawable.img_valretro_switch_large

            else -> when (Locale.getDefault().country) {
                "US" -> R.drawable.img_comfort_plug_us_large
                // Locale reports the United Kingdom as "GB"
                "GB", "UK" -> R.drawable.img_comfort_plug_uk_large
                "DE" -> R.drawable.img_comfort_plug_de_large
                "CH" -> R.drawable.img_comfort_plug_ch_large
                else -> R.drawable.img_comfort_plug_fr_large
            }
        }

    /**
     * Follows the same country mapping as largeImage, using the smaller drawables.
     */
    val smallImage: Int
        get() = when(this) {
            SMAPPEEE_SWITCH -> R.drawable.img_valretro_switch

            else -> when (Locale.getDefault().country) {
                "US" -> R.drawable.img_comfort_plug_us
                // Locale reports the United Kingdom as "GB"
                "GB", "UK" -> R.drawable.img_comfort_plug_uk
                "DE" -> R.drawable.img_comfort_plug_de
                "CH" -> R.drawable.img_comfort_plug_ch
                else -> R.drawable.img_comfort_plug_fr
            }
        }
}
