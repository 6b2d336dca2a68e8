/*
 * Saves and restores the import/export fragment's flowType and automation in a Bundle through an
 * InjectionHelper, after the base-flow saver has handled the inherited fields, so both survive the
 * fragment being recreated.
 */
package com.valretro.app.fragment.logged.automation.add.`when`

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.coordinator.logged.automations.AutomationFlowTypeEnumModel
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.automation.AutomationModel
import java.util.HashMap

open class `AddAutomationCategoryImportExportWhenFragment$$StateSaver`<T : AddAutomationCategoryImportExportWhenFragment> : `BaseFlowFragment$$StateSaver`<T>() {
    override fun save(fragment: T, outState: Bundle) {
        super.save(fragment, outState)

        // The keys "FlowType" and "automation" must match the ones read in restore; both values
        // are stored as Serializable.
        HELPER.putSerializable(outState, "FlowType", fragment.flowType)
        HELPER.putSerializable(outState, "automation", fragment.automation)
    }

    override fun restore(fragment: T, savedState: Bundle) {
        super.restore(fragment, savedState)

        fragment.flowType = HELPER.getSerializable(savedState, "FlowType") as AutomationFlowTypeEnumModel?
        fragment.automation = HELPER.getSerializable(savedState, "automation") as AutomationModel
    }

    companion object {
        /**
         * Nothing is ever added to BUNDLERS, so the helper uses no custom Bundler for either
         * field.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.automation.add.when.AddAutomationCategoryImportExportWhenFragment\$\$StateSaver", BUNDLERS)
    }
}
