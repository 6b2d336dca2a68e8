/*
 * Saves and restores the automation type of the type info fragment, after the BaseFlowFragment
 * saver has handled the inherited state.
 */
package com.valretro.app.fragment.logged.automation.add;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.installation.BaseFlowFragment$$StateSaver;
import com.valretro.app.model.automation.AutomationTypeEnumModel;

import java.util.HashMap;

public class AddAutomationTypeInfoFragment$$StateSaver<T extends AddAutomationTypeInfoFragment> extends BaseFlowFragment$$StateSaver<T> {
    /**
     * This map is empty, so the type is stored through putSerializable.
     */
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper(
            "com.valretro.app.fragment.logged.automation.add.AddAutomationTypeInfoFragment$$StateSaver",
            BUNDLERS
    );

    @Override
    public void save(T target, Bundle state) {
        // Calls the base saver before writing its own entry, and restore follows the same order.
        super.save(target, state);
        // lateinit fields are read as their fields, so an unset one is saved as null.
        HELPER.putSerializable(state, "type", target.type);
    }

    @Override
    public void restore(T target, Bundle state) {
        super.restore(target, state);
        // Uses the same key as save. A null stored type passes the cast, while another class
        // throws ClassCastException.
        target.type = (AutomationTypeEnumModel) HELPER.getSerializable(state, "type");
    }
}
