/*
 * Progress-capable screen model that passes null and the back-change observable to
 * BaseProgressViewModel. Its public items list starts empty and is filled by callers.
 */
package com.valretro.app.viewmodel.etc

import com.valretro.app.fragment.logged.etc.SelectWorksWithFragmentNavigationCoordinator
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class SelectWorksWithViewModel(
        val coordinator: SelectWorksWithFragmentNavigationCoordinator,
        observeBackChanges: Observable<Any>) : BaseProgressViewModel(null, observeBackChanges) {

    val items: ArrayList<GeneralItemViewModel> = arrayListOf()
}
