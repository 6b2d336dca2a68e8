/*
 * Defines the colors a rate can be shown in. Each constant carries the string stored in JSON, and
 * its body supplies the title, icon and tint resources that the select-enum interface exposes.
 * Every color uses the same square drawable, so only the tint tells them apart on screen.
 */
package com.valretro.app.model.tariffs

import com.valretro.app.R
import com.valretro.app.model.homecontrol.SelectEnumModelInterface
import java.io.Serializable

/**
 * These properties are var on enum singletons, so assigning one changes it for every user of that
 * constant across the app.
 */
enum class RateColorEnumModel(val value: String, override var title: String? = null) : SelectEnumModelInterface, Serializable {
    YELLOW("FEC331") {
        override var titleResId: Int? = R.string.general_yellow
        override var iconResId: Int? = R.drawable.rate_color_square
        override var tintColorResId: Int? = R.color.rate_yellow
    },
    GREEN("99C031") {
        override var titleResId: Int? = R.string.general_green
        override var iconResId: Int? = R.drawable.rate_color_square
        override var tintColorResId: Int? = R.color.rate_green
    },
    RED("DD403A") {
        override var titleResId: Int? = R.string.general_red
        override var iconResId: Int? = R.drawable.rate_color_square
        override var tintColorResId: Int? = R.color.rate_red
    },
    ORANGE("EB6D01") {
        override var titleResId: Int? = R.string.general_orange
        override var iconResId: Int? = R.drawable.rate_color_square
        override var tintColorResId: Int? = R.color.rate_orange
    },
    BLUE("4FAFCE") {
        override var titleResId: Int? = R.string.general_blue
        override var iconResId: Int? = R.drawable.rate_color_square
        override var tintColorResId: Int? = R.color.rate_blue
    },
    BLACK("000000") {
        override var titleResId: Int? = R.string.general_black
        override var iconResId: Int? = R.drawable.rate_color_square
        override var tintColorResId: Int? = R.color.rate_black
    },
    PURPLE("A72C98") {
        override var titleResId: Int? = R.string.general_purple
        override var iconResId: Int? = R.drawable.rate_color_square
        override var tintColorResId: Int? = R.color.rate_purple
    },
    /**
     * Fallback entry with a not-defined title and its own graph tint. It is left out of allValues.
     */
    NOT_DEFINED("") {
        override var titleResId: Int? = R.string.tariffs_electricity_structure_graph_not_defined
        override var iconResId: Int? = R.drawable.rate_color_square
        override var tintColorResId: Int? = R.color.tariff_graph_not_defined
    };

    companion object {
        /**
         * Builds a new list of the seven selectable colors in declaration order, without
         * NOT_DEFINED.
         */
        fun allValues() = listOf(YELLOW, GREEN, RED, ORANGE, BLUE, BLACK, PURPLE)
    }
}
