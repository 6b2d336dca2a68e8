/*
 * Building types offered by the survey. Each constant overrides titleResId and iconResId in its
 * own body. The constructor-level title, imageResId and tintColorResId stay null unless assigned
 * at runtime, and since they are vars on enum singletons, any assignment is visible everywhere.
 */
package com.valretro.app.model

import com.valretro.app.R
import com.valretro.app.model.install.ConfigurationEnumModelInterface

enum class SurveyBuildingTypeEnumModel(
    override var title: String? = null,
    override val imageResId: Int? = null,
    override var tintColorResId: Int? = null
) : ConfigurationEnumModelInterface {
    HOUSE {
        override var titleResId: Int? = R.string.survey_building_type_house
        override var iconResId: Int? = R.drawable.ic_house
    },
    APARTMENT {
        override var titleResId: Int? = R.string.survey_building_type_apartment
        override var iconResId: Int? = R.drawable.ic_apartment
    }
}
