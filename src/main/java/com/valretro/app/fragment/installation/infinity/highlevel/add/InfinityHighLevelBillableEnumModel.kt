/*
 * A serializable yes/no choice for whether a measurement is billable. The constructor values
 * default to null, and each constant overrides only its title resource.
 */
package com.valretro.app.fragment.installation.infinity.highlevel.add

import com.valretro.app.R
import com.valretro.app.model.install.ConfigurationEnumModelInterface
import java.io.Serializable

enum class InfinityHighLevelBillableEnumModel(
        override var title: String? = null,
        override var iconResId: Int? = null,
        override val imageResId: Int? = null,
        override var tintColorResId: Int? = null
) : ConfigurationEnumModelInterface, Serializable {
    /**
     * Displays as the shared "yes" string, and NON_BILLABLE as "no".
     */
    BILLABLE {
        override var titleResId: Int? = R.string.general_yes
    },
    NON_BILLABLE {
        override var titleResId: Int? = R.string.general_no
    }
}
