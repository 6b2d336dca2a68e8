/*
 * Drives the scene configuration step: the progress base gets the continue and back streams, and a
 * sentence view model is built from the scene and listener.
 */
package com.valretro.app.viewmodel.homecontrol.scenes.installation

import android.content.Context

import com.valretro.app.model.automation.AutomationTypeEnumModel
import com.valretro.app.model.homecontrol.SceneModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import com.valretro.app.viewmodel.homecontrol.scenes.scentenceconfiguration.SceneSentenceListener
import com.valretro.app.viewmodel.homecontrol.scenes.scentenceconfiguration.SceneSentenceViewModel

import io.reactivex.Observable

class HomeControlAddSceneConfigurationViewModel(
    val sceneModel: SceneModel,
    val listener: SceneSentenceListener,
    val context: Context?,
    observeContinueChanges: Observable<Any>,
    observeBackChanges: Observable<Any>,
) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {

    /**
     * Built once at construction, so a null category yields a null configuration resource id and a
     * later category change is not reflected.
     */
    val sentenceViewModel = SceneSentenceViewModel(sceneModel.category?.configurationResId, sceneModel, listener, context)
}
