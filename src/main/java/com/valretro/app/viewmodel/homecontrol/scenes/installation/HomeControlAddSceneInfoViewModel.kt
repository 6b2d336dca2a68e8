/*
 * Describes an info step of scene setup: the title and body ids default to the scene-add info
 * texts, the image defaults to the undefined brand's large picture, and navigation goes to the
 * progress base.
 */
package com.valretro.app.viewmodel.homecontrol.scenes.installation

import com.valretro.app.R
import com.valretro.app.model.homecontrol.PlugBrandEnumModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class HomeControlAddSceneInfoViewModel(
    val title: Int = R.string.home_control_scene_add_info_title,
    val body: Int = R.string.home_control_scene_add_info_body,
    val image: Int = PlugBrandEnumModel.UNDEFINED.largeImage,
    observeContinueChanges: Observable<Any>,
    observeBackChanges: Observable<Any>,
) : BaseProgressViewModel(observeContinueChanges, observeBackChanges)
