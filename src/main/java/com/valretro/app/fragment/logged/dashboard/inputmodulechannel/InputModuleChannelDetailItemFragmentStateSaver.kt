/*
 * Saves and restores the fragment's channel and usage configuration in a Bundle through the
 * Evernote State library, after the base fragment's saver has handled its own fields. save and
 * restore use the same two keys, so a recreated fragment gets back the lateinit fields that its
 * onCreate reads.
 */
package com.valretro.app.fragment.logged.dashboard.inputmodulechannel

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`

open class `InputModuleChannelDetailItemFragment$$StateSaver`<T: InputModuleChannelDetailItemFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()

        /**
         * The helper is keyed by the fragment's canonical name plus "$$StateSaver", and BUNDLERS
         * stays empty, so no custom bundlers are registered.
         */
        private val HELPER = InjectionHelper("${InputModuleChannelDetailItemFragment::class.java.canonicalName}$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)

        HELPER.putSerializable(state, "inputModuleInputChannel", target.inputModuleInputChannel)
        HELPER.putSerializable(state, "usagesConfiguration", target.usagesConfiguration)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)

        target.inputModuleInputChannel = HELPER.getSerializable(state, "inputModuleInputChannel")
        target.usagesConfiguration = HELPER.getSerializable(state, "usagesConfiguration")
    }
}
