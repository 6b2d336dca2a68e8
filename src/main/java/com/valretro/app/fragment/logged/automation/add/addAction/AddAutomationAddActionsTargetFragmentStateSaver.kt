/*
 * Writes the fragment's type, automation, automationScene and flowType into a Bundle under fixed
 * keys and reads them back, after letting the parent saver handle the base fragment's state first.
 * Save and restore must use the same key strings. Each value must be Serializable to go through
 * putSerializable.
 */
package com.valretro.app.fragment.logged.automation.add.addAction

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.coordinator.logged.automations.AddAutomationAddActionCoordinatorTypeEnumModel
import com.valretro.app.coordinator.logged.automations.AutomationFlowTypeEnumModel
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.automation.AutomationSceneModel

open class `AddAutomationAddActionsTargetFragment$$StateSaver`<T : AddAutomationAddActionsTargetFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    internal companion object {
        /**
         * No custom bundlers are registered in this map.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper(
                "com.valretro.app.fragment.logged.automation.add.addAction.AddAutomationAddActionsTargetFragment\$\$StateSaver", BUNDLERS)
    }

    /**
     * Only type, automation, automationScene and flowType are written here.
     */
    override fun save(fragment: T, bundle: Bundle) {
        super.save(fragment, bundle)

        val helper = HELPER
        helper.putSerializable(bundle, "Type", fragment.type)
        helper.putSerializable(bundle, "Automation", fragment.automation)
        helper.putSerializable(bundle, "AutomationScene", fragment.automationScene)
        helper.putSerializable(bundle, "FlowType", fragment.flowType)
    }

    /**
     * Restore overwrites all four fields, so a stored null flowType replaces the DEFAULT
     * initializer. A stored value of another type makes the cast throw ClassCastException.
     */
    override fun restore(fragment: T, bundle: Bundle) {
        super.restore(fragment, bundle)
        val helper = HELPER
        fragment.type = helper.getSerializable(bundle, "Type") as AddAutomationAddActionCoordinatorTypeEnumModel?
        fragment.automation = helper.getSerializable(bundle, "Automation") as AutomationModel?
        fragment.automationScene = helper.getSerializable(bundle, "AutomationScene") as AutomationSceneModel?
        fragment.flowType = helper.getSerializable(bundle, "FlowType") as AutomationFlowTypeEnumModel?
    }

}
