/*
 * Extends the parent state saver so that scanMode survives recreation. On save, it writes the enum
 * as a Serializable after the parent's fields. On restore, it reads the enum back and sets it only
 * when present.
 */
package com.valretro.app.fragment.installation.energy.init

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import java.util.HashMap

open class `BaseScanFragment$$StateSaver`<T: BaseScanFragment<*>> : `BaseFlowFragment$$StateSaver`<T>() {

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * The helper is keyed by the fragment's class name plus "$$StateSaver". BUNDLERS holds no
         * custom bundlers.
         */
        private val HELPER = InjectionHelper(BaseScanFragment::class.java.name + "\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        val t = target as BaseScanFragment<*>
        HELPER.putSerializable(state, "scanMode", t.scanMode)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        val t = target as BaseScanFragment<*>
        (HELPER.getSerializable(state, "scanMode") as BaseScanModeEnumModel?)?.let { t.scanMode = it }
    }
}
