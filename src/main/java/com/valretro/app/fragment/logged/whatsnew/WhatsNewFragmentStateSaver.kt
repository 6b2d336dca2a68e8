/*
 * Saves and restores the fragment's progress model and view model as Serializable bundle entries,
 * on top of the base fragment's saver, which runs first in both save and restore. The string keys
 * written in save must match the ones read in restore, or the value is lost.
 */
package com.valretro.app.fragment.logged.whatsnew

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.whatsnew.WhatsNewItemViewModel

open class `WhatsNewFragment$$StateSaver`<T : WhatsNewFragment> : `BaseValretroFragment$$StateSaver`<T>() {
    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()

        private val HELPER =
            InjectionHelper(
                "com.valretro.app.fragment.logged.whatsnew.WhatsNewFragment\$\$StateSaver",
                BUNDLERS
            )
    }

    override fun save(
        fragment: T, outState: Bundle
    ) {
        super.save(fragment, outState)
        // Each value goes under a fixed key, so both keys must keep matching the ones read back in
        // restore.
        HELPER.putSerializable(outState, "progress", fragment.progress)
        HELPER.putSerializable(outState, "viewModel", fragment.viewModel)
    }

    override fun restore(fragment: T, savedState: Bundle) {
        super.restore(fragment, savedState)
        // A null result, as from a bundle without the key, makes the non-null cast throw instead
        // of leaving the lateinit unset.
        fragment.progress =
            HELPER.getSerializable(savedState, "progress") as GenericProgressModel
        fragment.viewModel =
            HELPER.getSerializable(savedState, "viewModel") as WhatsNewItemViewModel
    }
}
