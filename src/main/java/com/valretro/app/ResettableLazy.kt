/*
 * Property delegate whose value is built by init on first read; that read also registers it with
 * the manager, and reset swaps in a fresh holder so the next read rebuilds the value.
 */
package com.valretro.app

import kotlin.reflect.KProperty

class ResettableLazy<T : Any>(val manager: ResetLazyManager, val init : () -> T) : ResetInterface {
    /**
     * Volatile so a holder swapped by reset on one thread is seen by readers on other threads.
     */
    @Volatile
    var lazyHolder: Lazy<T> = create()

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = lazyHolder.value

    override fun reset() {
        lazyHolder = create()
    }

    fun create(): Lazy<T> = lazy {
        // Registration sits inside the lazy block, so it happens once per built value, not when
        // the delegate is constructed.
        manager.register(this)
        init()
    }
}
