package com.valretro.app

/**
 * A lazy value that is built again on first read after manager.reset().
 */
fun <T : Any> resetLazy(manager: ResetLazyManager, init: () -> T) = ResettableLazy(manager, init)

fun resetLazyManager() = ResetLazyManager()
