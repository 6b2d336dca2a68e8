/*
 * Resolves a view model store lazily from the owner produced at call time.
 */
package com.valretro.app.fragment.logged.homecontrol.devices

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer(private val ownerProducer: () -> Any): () -> ViewModelStore {
    /**
     * The produced owner must implement ViewModelStoreOwner, otherwise this cast throws
     * ClassCastException.
     */
    override fun invoke(): ViewModelStore = (ownerProducer() as ViewModelStoreOwner).viewModelStore
}
