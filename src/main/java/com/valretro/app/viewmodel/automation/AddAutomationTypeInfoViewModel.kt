/*
 * Exposes the title and description resources of the chosen automation type for an info step that
 * also receives continue and back streams.
 */
package com.valretro.app.viewmodel.automation

import com.valretro.app.model.automation.AutomationTypeEnumModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

/**
 * Both streams may be null.
 */
class AddAutomationTypeInfoViewModel(type: AutomationTypeEnumModel, override val observeContinueChanges: Observable<Any>?,
                                     override val observeBackChanges: Observable<Any>?): BaseProgressViewModel() {
    val titleResId = type.titleResId
    val bodyResId = type.descriptionResId
}
