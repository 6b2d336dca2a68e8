/*
 * Maps preset action durations to a number of seconds and a title resource. It also resolves a
 * stored second count back to an entry, and falls back to CUSTOM when no preset matches.
 */
package com.valretro.app.model.automation

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.valretro.app.R
import com.valretro.app.model.install.ConfigurationEnumModelInterface
import java.io.Serializable

enum class AutomationActionDurationEnumModel(var seconds: Int? = null,
                                             @StringRes override var titleResId: Int?,
                                             override var title: String? = null,
                                             @DrawableRes override var iconResId: Int? = null,
                                             @ColorRes override var tintColorResId: Int? = null,
                                             @DrawableRes override val imageResId: Int? = null) : ConfigurationEnumModelInterface, Serializable {
    MIN_5(5 * 60, R.string.automation_action_duration_min_5),
    MIN_15(15 * 60, R.string.automation_action_duration_min_15),
    MIN_30(30 * 60, R.string.automation_action_duration_min_30),
    MIN_60(60 * 60, R.string.automation_action_duration_min_60),
    /**
     * UNLIMITED uses -1 seconds as its marker and has no title. CUSTOM has null seconds.
     */
    UNLIMITED(-1, null),
    CUSTOM(null, R.string.automation_action_duration_custom);

    companion object {
        /**
         * Leaves out UNLIMITED, returning the four timed presets and CUSTOM in declaration order.
         */
        fun allValues(): Array<AutomationActionDurationEnumModel> {
            return arrayOf(
                    MIN_5,
                    MIN_15,
                    MIN_30,
                    MIN_60,
                    CUSTOM)
        }

        /**
         * Scans values() in declaration order and compares seconds by equality. For example, 900
         * gives MIN_15, -1 gives UNLIMITED, and 600 matches nothing and falls to CUSTOM. Null
         * matches CUSTOM's own null seconds.
         */
        fun getAutomationActionDuration(seconds: Int?): AutomationActionDurationEnumModel {
            for (automationActionDuration in values()) {
                if (automationActionDuration.seconds == seconds) {
                    return automationActionDuration
                }
            }

            return CUSTOM
        }
    }
}
