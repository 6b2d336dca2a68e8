/*
 * Backs the start screen of the add-scene flow. Unlike the other step view models, it passes the
 * continue stream to the base constructor instead of overriding a property. It exposes title, body
 * and placeholder image resources.
 */
package com.valretro.app.viewmodel.automation.automationscenes.add

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class AddAutomationSceneStartViewModel(
    observeContinueChanges: Observable<Any>
) : BaseProgressViewModel(observeContinueChanges) {

    // resIds
    @StringRes
    val titleResId = R.string.automationscenes_add_start_title
    @StringRes
    val bodyResId = R.string.automationscenes_add_start_body

    @DrawableRes
    val imageResId = R.drawable.img_automation_placeholder
}
