/*
 * Writes the fragment's rateInstaller and progress into a Bundle as serializable entries under
 * fixed keys, and reads them back on restore. This refills the lateinit fields that newInstance
 * normally sets.
 */
package com.valretro.app.fragment.logged.dashboard.rateinstaller

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector
import com.valretro.app.model.RateInstallerModel
import com.valretro.app.view.progress.GenericProgressModel

class `RateInstallerRatingFragment$$StateSaver`<T: RateInstallerRatingFragment>: Injector.Object<T>() {
  companion object {
    private val BUNDLERS = HashMap<String, Bundler<*>>()
    private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.dashboard.rateinstaller.RateInstallerRatingFragment\$\$StateSaver",BUNDLERS)
  }

  override fun save(target: T, bundle: Bundle) {
  // Reads both lateinit fields, so saving before they are set throws.
  HELPER.putSerializable(bundle,"rateInstaller", target.rateInstaller)
  HELPER.putSerializable(bundle,"progress", target.progress)
  }

  override fun restore(target: T, bundle: Bundle) {
  // A null result fails the non-null cast and throws.
  target.rateInstaller = HELPER.getSerializable(bundle, "rateInstaller") as RateInstallerModel
  target.progress = HELPER.getSerializable(bundle, "progress") as GenericProgressModel
  }
}
