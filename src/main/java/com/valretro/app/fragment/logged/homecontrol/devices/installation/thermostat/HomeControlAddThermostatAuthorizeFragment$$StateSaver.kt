/*
 * Saves the thermostat, the progress model, url and urlToCatch, and puts them back on the fragment
 * during restore, each time after the base saver. The helper and its empty bundler map live in the
 * companion object, so a single helper serves both methods.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.thermostat

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.homecontrol.ThermostatModel
import com.valretro.app.view.progress.GenericProgressModel
import java.util.HashMap

/**
 * Restores the four lateinit fields so a recreated fragment has them before onCreateView builds the
 * coordinator and initViews loads the page.
 */
class `HomeControlAddThermostatAuthorizeFragment$$StateSaver`<T : HomeControlAddThermostatAuthorizeFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        // These reads go through Kotlin property access, so an unset lateinit property throws here
        // instead of saving null, as the field reads in the Java savers do.
        HELPER.putSerializable(state, "thermostat", target.thermostat)
        HELPER.putSerializable(state, "progress", target.progress)
        HELPER.putString(state, "url", target.url)
        HELPER.putString(state, "urlToCatch", target.urlToCatch)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        // Keys must match those used in save; a missing value throws.
        target.thermostat = HELPER.getSerializable(state, "thermostat") as ThermostatModel
        target.progress = HELPER.getSerializable(state, "progress") as GenericProgressModel
        target.url = HELPER.getString(state, "url")
        target.urlToCatch = HELPER.getString(state, "urlToCatch")
    }

    companion object {

        private val BUNDLERS = HashMap<String, Bundler<*>>()

        /**
         * The dollar signs are escaped so the string is not read as a template; the result is this
         * saver's full class name.
         */
        private val HELPER = InjectionHelper(
            "com.valretro.app.fragment.logged.homecontrol.devices.installation.thermostat.HomeControlAddThermostatAuthorizeFragment" + "\$\$StateSaver", BUNDLERS
        )
    }
}
