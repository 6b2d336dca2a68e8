/*
 * Both entries pass no arguments, so their title, image and url resource ids are all null, and
 * readers must handle absent resources.
 */
package com.valretro.app.model.etc

import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.annotation.StringRes
import java.io.Serializable

enum class WorksWithEnumModel(  @StringRes val titleResId: Int? = null,
                                @DrawableRes val imageResId: Int? = null,
                                @RawRes val urlResId: Int? = null): Serializable {
    HOME_ASSISTENT(),
    IFTTT()
}
