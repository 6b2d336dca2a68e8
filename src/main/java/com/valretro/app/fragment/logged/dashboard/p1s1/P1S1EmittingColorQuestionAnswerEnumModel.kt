/*
 * Lists the yes and no answers offered by the emitting-color question, each carrying only its
 * string resource.
 */
package com.valretro.app.fragment.logged.dashboard.p1s1

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.valretro.app.R
import com.valretro.app.model.install.ConfigurationEnumModelInterface
import java.io.Serializable

/**
 * Title, image, icon and tint default to null, and Serializable lets the values be stored in a
 * Bundle.
 */
enum class P1S1EmittingColorQuestionAnswerEnumModel(@StringRes override var titleResId: Int?, override var title: String? = null, @DrawableRes override val imageResId: Int? = null, @DrawableRes override var iconResId: Int? = null, @ColorRes override var tintColorResId: Int? = null) : ConfigurationEnumModelInterface, Serializable {
  YES(R.string.p1s1_module_dashboard_emitting_color_answer_yes),
  NO(R.string.p1s1_module_dashboard_emitting_color_answer_no)
}
