/*
 * Saves and restores the fragment's `serviceLocation` as a Serializable under the key
 * "serviceLocation", after the base fragment's own state. This lets a recreated fragment have its
 * location set again before `onCreateView` reads it.
 */
package com.valretro.app.fragment.logged.profileoptions.homes

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import java.util.HashMap

open class `ServiceLocationDetailFragment$$StateSaver`<T : ServiceLocationDetailFragment>: com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`<T>() {

  companion object {
    private val BUNDLERS = HashMap<String, Bundler<*>>()
    private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.profileoptions.homes.ServiceLocationDetailFragment" + "\$\$" + "StateSaver", BUNDLERS)
  }

  override fun save(fragment: T, bundle: android.os.Bundle) {
    super.save(fragment, bundle)
    HELPER.putSerializable(bundle, "serviceLocation", fragment.serviceLocation)
  }

  override fun restore(fragment: T, bundle: android.os.Bundle) {
    super.restore(fragment, bundle)
    fragment.serviceLocation = HELPER.getSerializable(bundle, "serviceLocation") as com.valretro.app.model.ServiceLocationModel
  }

}
