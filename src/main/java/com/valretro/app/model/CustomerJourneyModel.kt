/*
 * Serializable card content for a customer journey screen: optional texts, an image URL and
 * CoordinatorData, plus a light and a dark hex color string for each visual element. Callers pass
 * a Context to each color getter. The getter picks the dark or light string from
 * context.isDarkThemeOn() and turns it into a color int with Color.parseColor. Nothing is cached,
 * so the result follows whatever theme is active at call time. isEmpty lets callers tell a model
 * with no content apart from one worth rendering.
 */
package com.valretro.app.model

import android.content.Context
import android.graphics.Color
import com.valretro.app.coordinator.base.CoordinatorData
import com.valretro.app.isDarkThemeOn
import java.io.Serializable

class CustomerJourneyModel(
    val title: String? = null,
    val message: String? = null,
    val status: String? = null,
    val button: String? = null,
    val imageUrl: String? = null,
    val data: CoordinatorData? = null,
    private val titleLightTextColor: String? = "#FF15241F",
    private val titleDarkTextColor: String? = "#DEFFFFFF",
    private val messageLightTextColor: String? = "#8015241F",
    private val messageDarkTextColor: String? = "#99FFFFFF",
    private val buttonLightTextColor: String? = "#FFFFFF",
    private val buttonDarkTextColor: String? = "#FFFFFF",
    private val statusLightTextColor: String? = "#FFFFFF",
    private val statusDarkTextColor: String? = "#FFFFFF",
    private val buttonLightBackground: String? = "#99C031",
    private val buttonDarkBackground: String? = "#80A129",
    private val cardLightBackground: String? = "#FFFFFF",
    private val cardDarkBackground: String? = "#222222",
    private val statusLightBackground: String? = "#99C031",
    private val statusDarkBackground: String? = "#80A129"
) : Serializable {
    /**
     * True only when every text field is null or empty and data is null; the color fields play no
     * part, so a model carrying only colors still counts as empty.
     */
    fun isEmpty(): Boolean {
        return title.isNullOrEmpty() &&
                message.isNullOrEmpty() &&
                status.isNullOrEmpty() &&
                button.isNullOrEmpty() &&
                imageUrl.isNullOrEmpty() &&
                data == null
    }

    /**
     * Every getter follows this pattern: the theme is read on each call, so a theme switch takes
     * effect the next time the color is requested.
     */
    fun getTitleTextColor(context: Context): Int {
        return if (context.isDarkThemeOn()) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a
            // malformed override passed to the constructor fails here rather than at construction.
            Color.parseColor(titleDarkTextColor)
        } else {
            Color.parseColor(titleLightTextColor)
        }
    }

    fun getMessageTextColor(context: Context): Int {
        return if (context.isDarkThemeOn()) {
            // Strings may be #RRGGBB or #AARRGGBB; for example #99FFFFFF has alpha 0x99 (153 of
            // 255), about 60 percent opaque white, while six-digit values such as #FFFFFF are
            // fully opaque.
            Color.parseColor(messageDarkTextColor)
        } else {
            Color.parseColor(messageLightTextColor)
        }
    }

    fun getButtonTextColor(context: Context): Int {
        return if (context.isDarkThemeOn()) {
            Color.parseColor(buttonDarkTextColor)
        } else {
            Color.parseColor(buttonLightTextColor)
        }
    }

    fun getStatusTextColor(context: Context): Int {
        return if (context.isDarkThemeOn()) {
            Color.parseColor(statusDarkTextColor)
        } else {
            Color.parseColor(statusLightTextColor)
        }
    }

    fun getButtonBackground(context: Context): Int {
        return if (context.isDarkThemeOn()) {
            Color.parseColor(buttonDarkBackground)
        } else {
            Color.parseColor(buttonLightBackground)
        }
    }

    fun getCardBackground(context: Context): Int {
        return if (context.isDarkThemeOn()) {
            Color.parseColor(cardDarkBackground)
        } else {
            Color.parseColor(cardLightBackground)
        }
    }

    fun getStatusBackground(context: Context): Int {
        return if (context.isDarkThemeOn()) {
            Color.parseColor(statusDarkBackground)
        } else {
            Color.parseColor(statusLightBackground)
        }
    }
}
