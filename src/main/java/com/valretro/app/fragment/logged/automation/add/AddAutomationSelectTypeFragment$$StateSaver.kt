/*
 * Saves and restores the AddAutomationSelectTypeFragment's automation field in a Bundle under the
 * key "Automation". Both save and restore call the parent saver first, so the BaseFlowFragment
 * state is written and read before this field.
 */
package com.valretro.app.fragment.logged.automation.add

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.automation.AutomationModel

open class `AddAutomationSelectTypeFragment$$StateSaver`<T : AddAutomationSelectTypeFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    companion object {
        /**
         * Nothing is added to this map here: the one field is Serializable and goes through
         * putSerializable, so it needs no custom Bundler.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()

        private val HELPER = InjectionHelper(
            "com.valretro.app.fragment.logged.automation.add.AddAutomationSelectTypeFragment\$\$StateSaver",
            BUNDLERS
        )
    }

    override fun save(fragment: T, bundle: Bundle) {
        super.save(fragment, bundle)
        HELPER.putSerializable(bundle, "Automation", fragment.automation)
    }

    override fun restore(fragment: T, bundle: Bundle) {
        super.restore(fragment, bundle)
        // The cast is to the nullable type, so a saved null comes back as null instead of failing
        // the cast.
        fragment.automation = HELPER.getSerializable(bundle, "Automation") as AutomationModel?
    }
}
