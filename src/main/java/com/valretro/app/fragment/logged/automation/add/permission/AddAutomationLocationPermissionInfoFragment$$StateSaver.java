/*
 * Saves and restores the permission-info fragment's flow type and automation in a Bundle under the
 * keys "FlowType" and "automation", after the base saver has handled its own state. restore must
 * read the same keys with the same types that save writes.
 */
package com.valretro.app.fragment.logged.automation.add.permission;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.coordinator.logged.automations.AutomationFlowTypeEnumModel;
import com.valretro.app.fragment.installation.BaseFlowFragment$$StateSaver;
import com.valretro.app.model.automation.AutomationModel;

import java.util.HashMap;

public class AddAutomationLocationPermissionInfoFragment$$StateSaver<T extends AddAutomationLocationPermissionInfoFragment>
        extends BaseFlowFragment$$StateSaver<T> {
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper(
            "com.valretro.app.fragment.logged.automation.add.permission.AddAutomationLocationPermissionInfoFragment$$StateSaver",
            BUNDLERS);

    @Override
    public void save(T target, Bundle state) {
        // The base state goes into the same Bundle first, so the keys here must stay distinct from
        // the base saver's keys.
        super.save(target, state);
        HELPER.putSerializable(state, "FlowType", target.getFlowType());
        // Reads the backing field directly so an unset automation is stored as null
        HELPER.putSerializable(state, "automation", target.automation);
    }

    @Override
    public void restore(T target, Bundle state) {
        super.restore(target, state);
        target.setFlowType((AutomationFlowTypeEnumModel) HELPER.getSerializable(state, "FlowType"));
        // A stored null assigns null to the lateinit backing field, so the automation property
        // stays uninitialised and reading it throws.
        target.automation = (AutomationModel) HELPER.getSerializable(state, "automation");
    }
}
