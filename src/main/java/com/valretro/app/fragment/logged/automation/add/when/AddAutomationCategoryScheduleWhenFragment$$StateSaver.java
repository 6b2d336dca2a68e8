/*
 * Saves and restores the schedule-when fragment's automation and flow type, the same two values as
 * the location and sun savers. The BaseFlowFragment saver handles the inherited state first.
 */
package com.valretro.app.fragment.logged.automation.add.when;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.coordinator.logged.automations.AutomationFlowTypeEnumModel;
import com.valretro.app.fragment.installation.BaseFlowFragment$$StateSaver;
import com.valretro.app.model.automation.AutomationModel;

import java.util.HashMap;

public class AddAutomationCategoryScheduleWhenFragment$$StateSaver<T extends AddAutomationCategoryScheduleWhenFragment> extends BaseFlowFragment$$StateSaver<T> {
    /**
     * This map is empty, so both values use the helper's built-in Serializable calls.
     */
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper(
            "com.valretro.app.fragment.logged.automation.add.when.AddAutomationCategoryScheduleWhenFragment$$StateSaver",
            BUNDLERS
    );

    @Override
    public void save(T target, Bundle state) {
        super.save(target, state);
        // lateinit fields are read as their fields, so an unset one is saved as null.
        HELPER.putSerializable(state, "automation", target.automation);
        // flowType goes through getFlowType, while automation is read as a field.
        HELPER.putSerializable(state, "flowType", target.getFlowType());
    }

    @Override
    public void restore(T target, Bundle state) {
        super.restore(target, state);
        // A null passes the casts. Another type under either key throws ClassCastException.
        target.automation = (AutomationModel) HELPER.getSerializable(state, "automation");
        target.setFlowType((AutomationFlowTypeEnumModel) HELPER.getSerializable(state, "flowType"));
    }
}
