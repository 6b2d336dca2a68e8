/*
 * Backs the scene name step by mirroring typed text into sceneName and deriving a validity stream
 * that is true only for non-empty text; typing "", "a", "ab", "" emits false, true, false.
 */
package com.valretro.app.viewmodel.homecontrol.scenes.installation

import com.valretro.app.model.homecontrol.SceneModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class HomeControlAddSceneNameViewModel(
    val title: Int,
    val body: Int,
    val hint: Int,
    sceneModel: SceneModel,
    observeNameChanges: Observable<CharSequence>,
    observeContinueChanges: Observable<Any>,
    observeBackChanges: Observable<Any>
) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {

    var sceneName: String?
    var observeIsValidSceneName: Observable<Boolean>

    init {
        // This subscribes before the model's name is assigned, so a value emitted during
        // subscription is overwritten by that name, while later edits replace it.
        observeNameChanges.subscribe {
            sceneName = it.toString()
        }

        sceneName = sceneModel.name
        // A new scene skips the first (empty) emission so validation starts on user input
        observeIsValidSceneName = observeNameChanges.skip(if (sceneModel.isNew) 1L else 0L)
            .map { sceneNameText ->
                sceneNameText.isNotEmpty()
            }
            .distinctUntilChanged()
    }
}
