/*
 * Import/export selector implementing SelectEnumModelInterface; each constant passes only its
 * title string resource, so title text, icon and tint remain null.
 */
package com.valretro.app.model.automation

import com.valretro.app.R
import com.valretro.app.model.homecontrol.SelectEnumModelInterface
import java.io.Serializable

enum class AutomationImportExportEnumModel(
    override var titleResId: Int?,
    override var title: String? = null,
    override var iconResId: Int? = null,
    override var tintColorResId: Int? = null
) :
    SelectEnumModelInterface, Serializable {
    IMPORT(R.string.automation_when_import),
    EXPORT(R.string.automation_when_export)
}
