/*
 * Defines import and export as selectable scene choices, each supplying only a string resource for
 * its title.
 */
package com.valretro.app.model.homecontrol

import com.valretro.app.R

/**
 * Both constants pass no arguments, so title, icon and tint stay null.
 */
enum class SceneImportExportEnumModel(
    override var title: String? = null,
    override var iconResId: Int? = null,
    override var tintColorResId: Int? = null
) : SelectEnumModelInterface {
    IMPORT() {
        override var titleResId: Int? = R.string.home_control_scene_type_import
    },
    EXPORT() {
        override var titleResId: Int? = R.string.home_control_scene_type_export
    }
}
