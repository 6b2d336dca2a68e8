/*
 * Saves and restores usagesConfiguration of a BaseGraphValretroFragment in a Bundle under the key
 * "UsagesConfiguration", after the parent saver has handled BaseValretroFragment's own fields. The
 * value goes through serialization, so save and restore must use the same key and the model must
 * stay Serializable.
 */
package com.valretro.app.fragment.base

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper

open class `BaseGraphValretroFragment$$StateSaver`<T : BaseGraphValretroFragment> : `BaseValretroFragment$$StateSaver`<T>() {

	override fun save(target: T, state: Bundle) {
		super.save(target, state)
		HELPER.putSerializable(state, "UsagesConfiguration", target.usagesConfiguration)
	}

	override fun restore(target: T, state: Bundle) {
		super.restore(target, state)
		target.usagesConfiguration = HELPER.getSerializable(state, "UsagesConfiguration")
	}

	companion object {
		private val BUNDLERS = HashMap<String, Bundler<*>>()
		private val HELPER = InjectionHelper("com.valretro.app.fragment.base.BaseGraphValretroFragment\$\$StateSaver", BUNDLERS)
	}

}
