/*
 * Lists the five kinds of measurement, each tying together a title, an icon and a short
 * description resource. It is Serializable so it can be stored inside a serialized measurement.
 */
package com.valretro.app.model.install

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.valretro.app.R
import java.io.Serializable

enum class InfinityMeasurementTypeEnumModel(
    @StringRes val displayName: Int,
    @DrawableRes val iconResId: Int,
    @StringRes val subtitleResId: Int
) : Serializable {
    /**
     * InfinityMeasurementModel.typeIcon does not read these iconResId values; it chooses its own
     * drawable for each type.
     */
    GRID(R.string.infinity_ct_type_grid, R.drawable.ic_grid, R.string.infinity_ct_type_grid_short_description),
    PRODUCTION(R.string.infinity_ct_type_production, R.drawable.ic_solar, R.string.infinity_ct_type_production_short_description),
    STORAGE(R.string.infinity_ct_type_storage, R.drawable.ic_battery_icon, R.string.infinity_ct_type_storage_short_description),
    APPLIANCE(R.string.infinity_ct_type_appliance, R.drawable.ic_appliances, R.string.infinity_ct_type_appliance_short_description),
    SUBCIRCUIT(R.string.infinity_ct_type_subcircuit, R.drawable.ic_circuit, R.string.infinity_ct_type_subcircuit_short_description)
}
