/*
 * Keeps the fragment's progress model across state loss. save writes it into the Bundle under the
 * key "progress" after the base fragment's state. restore reads it back in the same order.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes.installation

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.view.progress.GenericProgressModel

open class `HomeControlAddSceneInfoFragment$$StateSaver`<T : HomeControlAddSceneInfoFragment> : `BaseValretroFragment$$StateSaver`<T>() {
    override fun save(fragment: T, outState: Bundle) {
        super.save(fragment, outState)

        HELPER.putSerializable(outState, "progress", fragment.progress)
    }

    override fun restore(fragment: T, savedInstanceState: Bundle) {
        super.restore(fragment, savedInstanceState)

        (HELPER.getSerializable(savedInstanceState, "progress") as GenericProgressModel?)?.let { fragment.progress = it }
    }

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * The helper is keyed by the fragment's package plus simple name with the $$StateSaver
         * suffix, and BUNDLERS stays empty.
         */
        private val HELPER = InjectionHelper(
            "${HomeControlAddSceneInfoFragment::class.java.`package`!!.name}.${HomeControlAddSceneInfoFragment::class.java.simpleName}\$\$StateSaver",
            BUNDLERS
        )
    }
}
