/*
 * Base view model with optional continue and back event streams, both null unless a subclass
 * overrides them.
 */
package com.valretro.app.viewmodel.homecontrol

import io.reactivex.Observable

open class BaseProgressViewModel(
    open val observeContinueChanges: Observable<Any>? = null,
    open val observeBackChanges: Observable<Any>? = null
)
