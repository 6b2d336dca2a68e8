/*
 * Holds optional string resource ids for an info step's title and body, defaulting to the
 * scene-add info texts, and passes continue and back streams to the progress base.
 */
package com.valretro.app.viewmodel.homecontrol.scenes.installation

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class HomeControlAddCategoryInfoViewModel(
    val title: Int? = R.string.home_control_scene_add_info_title,
    val body: Int? = R.string.home_control_scene_add_info_body,
    observeContinueChanges: Observable<Any>,
    observeBackChanges: Observable<Any>,
) : BaseProgressViewModel(observeContinueChanges, observeBackChanges)
