/*
 * Gives the yes and no answers as configuration options, each with only a title string resource.
 * Its other properties default to null.
 */
package com.valretro.app.fragment.logged.dashboard.p1s1

import com.valretro.app.R
import com.valretro.app.model.install.ConfigurationEnumModelInterface
import java.io.Serializable

enum class P1S1ActivationTakesTimeAnswerEnumModel(
    override var titleResId: Int?,
    override var title: String? = null,
    override val imageResId: Int? = null,
    override var iconResId: Int? = null,
    override var tintColorResId: Int? = null
) : ConfigurationEnumModelInterface, Serializable {

    /**
     * Only titleResId is passed, so title, imageResId, iconResId and tintColorResId stay null for
     * both answers.
     */
    YES(R.string.p1s1_module_dashboard_activation_takes_time_answer_yes),
    NO(R.string.p1s1_module_dashboard_activation_takes_time_answer_no)
}
