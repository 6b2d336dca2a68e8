/*
 * Lists the sensor hardware kinds, each with a short label resource and an icon resource, and it
 * is Serializable for storage inside InfinitySensorModel.
 */
package com.valretro.app.model.install

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.valretro.app.R
import java.io.Serializable

enum class InfinitySensorTypeEnumModel(
    @StringRes val shortDisplayResId: Int,
    @DrawableRes val iconResId: Int
) : Serializable {
    OPEN(R.string.monitor_type_ct_hub_short, R.drawable.ic_clamp),
    CLOSED(R.string.monitor_type_solid_core_ct_short, R.drawable.ic_solid_core_ct),
    /**
     * HUB16 shares the clamp icon with OPEN, so only its label resource sets it apart.
     */
    HUB16(R.string.monitor_type_ct_hub_16_short, R.drawable.ic_clamp)
}
