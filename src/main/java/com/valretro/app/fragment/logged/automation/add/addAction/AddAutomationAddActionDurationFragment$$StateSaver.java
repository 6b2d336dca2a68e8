/*
 * Saves and restores the duration fragment's flow context across Android state loss, using the
 * Evernote android-state library's Bundle helpers. save writes the action type, flow type, action,
 * automation and scene as Serializable entries after the base saver has written its own. restore
 * reads the same keys back and casts each one to its model type. So the key strings in the two
 * methods must stay identical.
 */
package com.valretro.app.fragment.logged.automation.add.addAction;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.coordinator.logged.automations.AddAutomationAddActionCoordinatorTypeEnumModel;
import com.valretro.app.coordinator.logged.automations.AutomationFlowTypeEnumModel;
import com.valretro.app.fragment.installation.BaseFlowFragment$$StateSaver;
import com.valretro.app.model.automation.AutomationActionModel;
import com.valretro.app.model.automation.AutomationModel;
import com.valretro.app.model.automation.AutomationSceneModel;

import java.util.HashMap;

public class AddAutomationAddActionDurationFragment$$StateSaver<T extends AddAutomationAddActionDurationFragment>
        extends BaseFlowFragment$$StateSaver<T> {
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper("com.valretro.app.fragment.logged.automation.add.addAction.AddAutomationAddActionDurationFragment$$StateSaver", BUNDLERS);

    @Override
    public void save(T fragment, Bundle outState) {
        // The base saver runs first in both save and restore, so the inherited flow state is
        // handled before this fragment's fields.
        super.save(fragment, outState);
        HELPER.putSerializable(outState, "Type", fragment.getType());
        HELPER.putSerializable(outState, "FlowType", fragment.getFlowType());
        // The action is read as a field and not through a getter, matching the direct assignment
        // in restore.
        HELPER.putSerializable(outState, "action", fragment.action);
        HELPER.putSerializable(outState, "Automation", fragment.getAutomation());
        HELPER.putSerializable(outState, "AutomationScene", fragment.getAutomationScene());
    }

    @Override
    public void restore(T fragment, Bundle savedState) {
        super.restore(fragment, savedState);
        // Each cast relies on the value stored under the same key in save; a wrong type there
        // would fail here with a ClassCastException.
        fragment.setType((AddAutomationAddActionCoordinatorTypeEnumModel) HELPER.getSerializable(savedState, "Type"));
        fragment.setFlowType((AutomationFlowTypeEnumModel) HELPER.getSerializable(savedState, "FlowType"));
        fragment.action = (AutomationActionModel) HELPER.getSerializable(savedState, "action");
        fragment.setAutomation((AutomationModel) HELPER.getSerializable(savedState, "Automation"));
        fragment.setAutomationScene((AutomationSceneModel) HELPER.getSerializable(savedState, "AutomationScene"));
    }
}
