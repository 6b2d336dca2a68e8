package com.valretro.app.fragment.installation

import android.os.Bundle
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.view.progress.GenericProgressModel

/**
 * The base state saver to preserve fragment state upon screen rotation with the default flow parameters.
 */
open class `BaseFlowFragment$$StateSaver`<T : BaseFlowFragment<*>> : `BaseValretroFragment$$StateSaver`<T>() {

    /**
     * progress is lateinit; a screen whose newInstance leaves it unset saves none.
     */
    override fun save(fragment: T, bundle: Bundle) {
        super.save(fragment, bundle)
        HELPER.putSerializable(bundle, "progress", runCatching { fragment.progress }.getOrNull())
    }

    override fun restore(fragment: T, bundle: Bundle) {
        super.restore(fragment, bundle)
        // This key must match the one used in save; none saved leaves progress unset.
        (HELPER.getSerializable(bundle, "progress") as GenericProgressModel?)?.let { fragment.progress = it }
    }

    companion object {

        /**
         * An empty map, so no custom bundlers are registered.
         */
        private val BUNDLERS = java.util.HashMap<String, com.evernote.android.state.Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.installation.BaseFlowFragment\$\$StateSaver", BUNDLERS)
    }
}
