/*
 * Generic callable returning the subList entries that are instances of klass, reread at each call.
 */
package com.valretro.app.viewmodel.dashboard

import com.valretro.app.viewmodel.base.GeneralItemViewModel

class ItemFilterMethod<T>(

        private val subList: ArrayList<GeneralItemViewModel>,
        private val klass: Class<T>

): () -> List<T> {

    override fun invoke() = subList.filterIsInstance(klass)
}
