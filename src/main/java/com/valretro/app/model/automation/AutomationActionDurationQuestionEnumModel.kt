/*
 * Holds the two answers to whether an automation action runs for a limited or an unlimited time.
 * Each answer carries only a title resource, and the remaining interface fields default to null.
 */
package com.valretro.app.model.automation

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.valretro.app.R
import com.valretro.app.model.install.ConfigurationEnumModelInterface
import java.io.Serializable

enum class AutomationActionDurationQuestionEnumModel(@StringRes override var titleResId: Int?,
                                                     override var title: String? = null,
                                                     @DrawableRes override var iconResId: Int? = null,
                                                     @ColorRes override var tintColorResId: Int? = null,
                                                     @DrawableRes override val imageResId: Int? = null) : ConfigurationEnumModelInterface, Serializable {
    /**
     * Unlike AutomationActionDurationEnumModel, these entries carry no seconds value, only a
     * title.
     */
    LIMITED_DURATION(R.string.automation_add_action_duration_question_limited),
    UNLIMITED_DURATION(R.string.automation_add_action_duration_question_unlimited)
}
