/*
 * Defines three building types for a service location. Each entry gives its own string and
 * drawable resource ids through the shared configuration enum interface, so callers can build a
 * list without knowing the entries.
 */
package com.valretro.app.model

import com.valretro.app.R
import com.valretro.app.model.install.ConfigurationEnumModelInterface

/**
 * No entry passes constructor arguments, so title, imageResId and tintColorResId stay null for all
 * three entries. Only titleResId and iconResId differ between entries.
 */
enum class ServiceLocationBuildingTypeEnumModel(
    override var title: String? = null,
    override val imageResId: Int? = null,
    override var tintColorResId: Int? = null
) : ConfigurationEnumModelInterface {
    RESIDENTIAL {
        override var titleResId: Int? = R.string.service_location_building_type_residential
        override var iconResId: Int? = R.drawable.ic_buildingtype_residential
    },
    COMMERCIAL {
        override var titleResId: Int? = R.string.service_location_building_type_commercial
        override var iconResId: Int? = R.drawable.ic_buildingtype_commercial
    },
    INDUSTRIAL {
        override var titleResId: Int? = R.string.service_location_building_type_industrial
        override var iconResId: Int? = R.drawable.ic_buildingtype_industrial
    };
}
