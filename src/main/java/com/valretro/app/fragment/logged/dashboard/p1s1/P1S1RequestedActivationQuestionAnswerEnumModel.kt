/*
 * Defines the two answers to the activation question, and each sets only a title string resource.
 * The fragment passes values() to its view model to list them and matches YES or NO on continue.
 */
package com.valretro.app.fragment.logged.dashboard.p1s1

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.valretro.app.R
import com.valretro.app.model.install.ConfigurationEnumModelInterface
import java.io.Serializable

enum class P1S1RequestedActivationQuestionAnswerEnumModel(
    @StringRes
    override var titleResId: Int?,
    override var title: String? = null,
    @DrawableRes
    override val imageResId: Int? = null,
    @DrawableRes
    override var iconResId: Int? = null,
    @ColorRes
    override var tintColorResId: Int? = null
) : ConfigurationEnumModelInterface, Serializable {
    /**
     * Declaration order makes values() return YES before NO.
     */
    YES(titleResId = R.string.p1s1_module_dashboard_requested_activation_answer_yes),
    NO(titleResId =  R.string.p1s1_module_dashboard_requested_activation_answer_no)
}
