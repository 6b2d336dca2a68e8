/*
 * Supplies a fresh RxJava 2 call adapter factory on each invocation.
 */
package com.valretro.app.service.api

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

internal object RxJava2CallAdapterFactoryProvider : () -> RxJava2CallAdapterFactory by {
    RxJava2CallAdapterFactory.create()
}
