/*
 * Lists the three event types an appliance trigger can take, each with only a title string
 * resource. The other display fields of ConfigurationEnumModelInterface default to null.
 */
package com.valretro.app.model.automation

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.valretro.app.R
import com.valretro.app.model.install.ConfigurationEnumModelInterface
import java.io.Serializable

/**
 * Each entry sets only titleResId. The remaining properties are var, so assigning one changes it
 * for every use of that constant.
 */
enum class ApplianceEventTypeEnumModel(@StringRes override var titleResId: Int?,
                                       override var title: String? = null,
                                       @DrawableRes override var iconResId: Int? = null,
                                       @ColorRes override var tintColorResId: Int? = null,
                                       @DrawableRes override val imageResId: Int? = null) : ConfigurationEnumModelInterface, Serializable {
    ON(R.string.automation_category_appliance_event_type_on),
    OFF(R.string.automation_category_appliance_event_type_off),
    ANY(R.string.automation_category_appliance_event_type_any)
}
