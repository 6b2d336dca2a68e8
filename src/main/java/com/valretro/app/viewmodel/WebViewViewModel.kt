/*
 * Only forwards its optional continue and back streams, null by default, to the
 * BaseProgressViewModel constructor.
 */
package com.valretro.app.viewmodel

import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class WebViewViewModel(
    override val observeContinueChanges: Observable<Any>? = null,
    override val observeBackChanges: Observable<Any>? = null
) : BaseProgressViewModel(observeContinueChanges, observeBackChanges)
