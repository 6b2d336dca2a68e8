/*
 * Saves the fragment's mode and restores it into type when fragment state is saved and restored,
 * in addition to what the base flow-fragment saver keeps.
 */
package com.valretro.app.fragment.logged.automation.add

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`

open class `AddAutomationActionsOverviewFragment$$StateSaver`<T : AddAutomationActionsOverviewFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("${AddAutomationActionsOverviewFragment::class.java.name}\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        // type is lateinit, so saving before it has been set throws; the enum is stored as a
        // Serializable under the key "type".
        HELPER.putSerializable(state, "type", target.type)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        // The parent state is restored first, then the value read back is cast straight to the
        // mode enum.
        target.type = HELPER.getSerializable(state, "type") as AddAutomationActionsOverviewTypeEnumModel
    }

}
