/*
 * Copies the eleven @State fields of a BaseValretroFragment, or of a subclass given as T, into a
 * Bundle under fixed keys. restore reads them back with the same keys. StateSaver calls save when
 * the fragment saves its state and restore when it is recreated, so the key strings in both
 * methods must match exactly.
 */
package com.valretro.app.fragment.base

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector

/**
 * Saves and restores the state fields of a BaseValretroFragment.
 */
open class `BaseValretroFragment$$StateSaver`<T : BaseValretroFragment> : Injector.Object<T>() {

    companion object {
        /**
         * Empty map handed to the helper; no field here is saved with a custom Bundler.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper(
            "com.valretro.app.fragment.base.BaseValretroFragment" + '$' + "\$StateSaver", BUNDLERS)
    }

    /**
     * Keys drop the "is" prefix, so isParent is stored as "Parent"; renaming a key means state
     * saved under the old key is not read back.
     */
    override fun save(target: T, state: Bundle) {
        HELPER.putBoolean(state, "Parent", target.isParent)
        HELPER.putBoolean(state, "AllowTitleChanges", target.allowTitleChanges)
        HELPER.putBoolean(state, "TabletFullWidth", target.tabletFullWidth)
        HELPER.putBoolean(state, "ShowActionBar", target.showActionBar)
        HELPER.putBoolean(state, "BackArrowEnabled", target.isBackArrowEnabled)
        HELPER.putBoolean(state, "ShouldAllowHardwareBack", target.shouldAllowHardwareBack)
        HELPER.putBoolean(state, "ExtendedToolbar", target.extendedToolbar)
        HELPER.putInt(state, "RequestedOrientation", target.requestedOrientation)
        // Boxed variants are used because these Int fields are nullable.
        HELPER.putBoxedInt(state, "TitleResId", target.titleResId)
        HELPER.putBoxedInt(state, "SubTitleResId", target.subTitleResId)
        HELPER.putString(state, "Title", target.title)
    }

    /**
     * Assigns through the open properties, so a subclass that overrides one of them receives the
     * restored value in its setter.
     */
    override fun restore(target: T, state: Bundle) {
        target.isParent = HELPER.getBoolean(state, "Parent")
        target.allowTitleChanges = HELPER.getBoolean(state, "AllowTitleChanges")
        target.tabletFullWidth = HELPER.getBoolean(state, "TabletFullWidth")
        target.showActionBar = HELPER.getBoolean(state, "ShowActionBar")
        target.isBackArrowEnabled = HELPER.getBoolean(state, "BackArrowEnabled")
        target.shouldAllowHardwareBack = HELPER.getBoolean(state, "ShouldAllowHardwareBack")
        target.extendedToolbar = HELPER.getBoolean(state, "ExtendedToolbar")
        target.requestedOrientation = HELPER.getInt(state, "RequestedOrientation")
        target.titleResId = HELPER.getBoxedInt(state, "TitleResId")
        target.subTitleResId = HELPER.getBoxedInt(state, "SubTitleResId")
        target.title = HELPER.getString(state, "Title")
    }
}
