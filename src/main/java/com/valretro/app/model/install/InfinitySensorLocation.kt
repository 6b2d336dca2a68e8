package com.valretro.app.model.install

import android.content.Context
import java.io.Serializable

/**
 * Where a sensor sits: name identifies the place (and its LED), value is the text shown for it.
 */
class InfinitySensorLocation(
    var name: String? = null,
    var value: String? = null
) : Serializable {
    /**
     * The raw GIF of the blinking LED for this location and sensor type, named
     * gif_<type>_<name> in lower case; null when the app has none.
     */
    fun blinkingLedGif(context: Context, type: InfinitySensorTypeEnumModel): Int? =
        context.resources.getIdentifier("gif_${type.name}_$name".lowercase(), "raw", context.packageName).takeIf { it != 0 }
}
