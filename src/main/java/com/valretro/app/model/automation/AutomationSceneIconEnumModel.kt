/*
 * Lists the icons a user can pick for an automation scene, each pairing a title string resource
 * with a drawable. Through SelectEnumModelInterface the entries can be shown as selectable
 * options. The title and tint colour default to null, so only the resource ids set them apart.
 * Serializable lets a chosen value be carried along with the scene that holds it.
 */
package com.valretro.app.model.automation

import com.valretro.app.R
import com.valretro.app.model.homecontrol.SelectEnumModelInterface
import java.io.Serializable

@Suppress("unused")
enum class AutomationSceneIconEnumModel(
    override var titleResId: Int?,
    override var iconResId: Int?,
    override var title: String? = null,
    override var tintColorResId: Int? = null
) : SelectEnumModelInterface, Serializable {

    // DO NOT CHANGE ORDER!!!
    DEFAULT(R.string.automationscene_icon_default, R.drawable.ic_automation_scene_icon),
    AT_HOME(R.string.automationscene_icon_athome, R.drawable.ic_automation_scene_athome),
    AWAY_FROM_HOME(R.string.automationscene_icon_awayfromhome, R.drawable.ic_automation_scene_awayfromhome),
    DAY(R.string.automationscene_icon_day, R.drawable.ic_automation_scene_day),
    EATING(R.string.automationscene_icon_eating, R.drawable.ic_automation_scene_food),
    LOVE(R.string.automationscene_icon_love, R.drawable.ic_automation_scene_love),
    MOVIE(R.string.automationscene_icon_movie, R.drawable.ic_automation_scene_movie),
    NIGHT(R.string.automationscene_icon_night, R.drawable.ic_automation_scene_night),
    PARTY(R.string.automationscene_icon_party, R.drawable.ic_automation_scene_party)

}
