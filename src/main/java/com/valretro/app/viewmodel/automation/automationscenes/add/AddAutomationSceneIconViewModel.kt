/*
 * Backs the icon step of the add-scene flow. The back and continue streams reach the base progress
 * view model as overridden properties. The chosen icon stays null until the caller sets it, and
 * the title, body and placeholder texts are exposed as resource ids.
 */
package com.valretro.app.viewmodel.automation.automationscenes.add

import androidx.annotation.StringRes

import com.valretro.app.R
import com.valretro.app.model.automation.AutomationSceneIconEnumModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class AddAutomationSceneIconViewModel(
    override val observeBackChanges: Observable<Any>?,
    override val observeContinueChanges: Observable<Any>?
) : BaseProgressViewModel() {

    // variables
    var icon: AutomationSceneIconEnumModel? = null

    // resIds
    @StringRes
    val titleResId = R.string.automationscenes_add_icon_title
    @StringRes
    val bodyResId = R.string.automationscenes_add_icon_body
    @StringRes
    val hintResId = R.string.automationscenes_add_icon_placeholder
}
