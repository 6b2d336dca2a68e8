/*
 * Writes the link fragment's plug, progress and reset flag to a Bundle and reads them back, after
 * the base fragment's saver has handled its own fields.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.plug

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.view.progress.GenericProgressModel

open class `HomeControlAddPlugLinkFragment$$StateSaver`<T : HomeControlAddPlugLinkFragment> : `BaseValretroFragment$$StateSaver`<T>() {

  companion object {
    private val BUNDLERS = HashMap<String, Bundler<*>>()
    private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.homecontrol.devices.installation.plug.HomeControlAddPlugLinkFragment\$\$StateSaver", BUNDLERS)
  }

  override fun save(target: T, state: Bundle) {
    super.save(target, state)

    HELPER.apply {

      putSerializable(state, "plug", target.plug)
      putSerializable(state, "progress", target.progress)
      // The flag is stored boxed so that null is kept as null rather than becoming false.
      putBoxedBoolean(state, "ResetFlow", target.isResetFlow)
    }
  }

  override fun restore(target: T, state: Bundle) {
    super.restore(target, state)

    HELPER.apply {

      (getSerializable(state!!, "plug") as PlugModel?)?.let { target.plug = it }
      (getSerializable(state, "progress") as GenericProgressModel?)?.let { target.progress = it }
      // Plug and progress keep their current values when nothing is read back, but the flag is
      // assigned directly, so whatever getBoxedBoolean returns, including null, replaces it.
      target.isResetFlow = getBoxedBoolean(state, "ResetFlow")
    }
  }
}
