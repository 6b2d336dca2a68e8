/*
 * Saves and restores the duration question fragment's @State fields through the Android-State
 * library's injection helper, after the base flow-fragment saver has handled its own fields. Each
 * field goes into the bundle as a Serializable under a fixed key. Restore reads the same keys back
 * and casts each value to its field type.
 */
package com.valretro.app.fragment.logged.automation.add.addAction

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.coordinator.logged.automations.AddAutomationAddActionCoordinatorTypeEnumModel
import com.valretro.app.coordinator.logged.automations.AutomationFlowTypeEnumModel
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.automation.AutomationActionModel
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.automation.AutomationSceneModel

import java.util.HashMap

@Suppress("NAME_SHADOWING", "RemoveExplicitTypeArguments", "USELESS_CAST")
class `AddAutomationAddActionDurationQuestionFragment$$StateSaver`<T: AddAutomationAddActionDurationQuestionFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    companion object {
        /**
         * Left empty, so no custom bundlers are registered with the helper.
         */
        private val BUNDLERS: HashMap<String, Bundler<*>> = hashMapOf()
        private val HELPER: InjectionHelper = InjectionHelper("com.valretro.app.fragment.logged.automation.add.addAction.AddAutomationAddActionDurationQuestionFragment\$\$StateSaver", BUNDLERS)
    }

    /**
     * super.save runs first so base fields are stored before these five. Saving needs action to be
     * initialised, since reading an unset lateinit throws.
     */
    override fun save(target: T, state: Bundle) {
        super.save(target, state)

        HELPER.putSerializable(state, "Type", target.type)
        HELPER.putSerializable(state, "FlowType", target.flowType)
        HELPER.putSerializable(state, "action", target.action)
        HELPER.putSerializable(state, "Automation", target.automation)
        HELPER.putSerializable(state, "AutomationScene", target.automationScene)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)

        // Keys must match those in save exactly, including the lowercase "action". The nullable
        // casts let an absent type, flow type, automation or scene come back as null. The cast for
        // action is to a non-null type, so a missing action entry throws.
        target.type = HELPER.getSerializable(state, "Type") as AddAutomationAddActionCoordinatorTypeEnumModel?
        target.flowType = HELPER.getSerializable(state, "FlowType") as AutomationFlowTypeEnumModel?
        target.action = HELPER.getSerializable(state, "action") as AutomationActionModel
        target.automation = HELPER.getSerializable(state, "Automation") as AutomationModel?
        target.automationScene = HELPER.getSerializable(state, "AutomationScene") as AutomationSceneModel?
    }

}
