/*
 * Yes and no answer choices for a connected-correctly question. Each one carries only a string
 * resource for its label, and its title, image, icon and tint are null. Being Serializable lets a
 * value be put in a Bundle or an Intent extra.
 */
package com.valretro.app.fragment.logged.dashboard.p1s1

import com.valretro.app.R
import com.valretro.app.model.install.ConfigurationEnumModelInterface
import java.io.Serializable

/**
 * Four properties are var, so changing one on a constant changes it for every user of that enum
 * value for the rest of the process.
 */
enum class P1S1ConnectedCorrectlyQuestionEnumModel(
        override var titleResId: Int?,
        override var title: String?,
        override val imageResId: Int?,
        override var iconResId: Int?,
        override var tintColorResId: Int?
): ConfigurationEnumModelInterface, Serializable {
    YES(
            titleResId = R.string.p1s1_module_dashboard_connected_correctly_answer_yes,
            title = null,
            imageResId = null,
            iconResId = null,
            tintColorResId = null
    ),
    NO(
            titleResId = R.string.p1s1_module_dashboard_connected_correctly_answer_no,
            title = null,
            imageResId = null,
            iconResId = null,
            tintColorResId = null
    )
}
