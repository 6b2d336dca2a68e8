/*
 * Persists the fragment's input channel across state saving. Each save and restore first runs the
 * base fragment's saver, then writes or reads the channel as a Serializable under the key
 * "inputModuleInputChannel". Restore casts the value back to a non-null channel model, so that key
 * must be present in the bundle.
 */
package com.valretro.app.fragment.logged.dashboard.inputmodulechannel

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseGraphValretroFragment$$StateSaver`
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel

open class `InputModuleChannelDetailFragment$$StateSaver`<T : InputModuleChannelDetailFragment> : `BaseGraphValretroFragment$$StateSaver`<T>() {

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.dashboard.inputmodulechannel.InputModuleChannelDetailFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putSerializable(state, "inputModuleInputChannel", target.inputModuleInputChannel)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)

        target.inputModuleInputChannel = HELPER.getSerializable(state, "inputModuleInputChannel") as InputModuleInputChannelModel
    }

}
