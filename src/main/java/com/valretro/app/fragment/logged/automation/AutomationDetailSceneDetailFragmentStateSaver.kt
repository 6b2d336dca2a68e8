/*
 * Keeps the fragment's automation across recreation on top of the base fragment's saved state.
 * save and restore each call the superclass first, then write or read the model as Serializable
 * under the same "automation" key.
 */
package com.valretro.app.fragment.logged.automation

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.automation.AutomationModel

public open class `AutomationDetailSceneDetailFragment$$StateSaver`<T : AutomationDetailSceneDetailFragment> : `BaseValretroFragment$$StateSaver`<T>() {
    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.automation.AutomationDetailSceneDetailFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(fragment: T, outState: Bundle) {
        super.save(fragment, outState)
        HELPER.putSerializable(outState, "automation", fragment.automation)
    }

    override fun restore(target: T, savedState: Bundle) {
        super.restore(target, savedState)
        // If the key is missing, the cast throws, because a null result cannot become a non-null
        // AutomationModel.
        target.automation = HELPER.getSerializable(savedState, "automation") as AutomationModel
    }
}
