/*
 * Saves and restores the connected-actions detail fragment's type, automation and automation scene
 * through a shared InjectionHelper. The BaseValretroFragment saver handles the inherited state
 * first.
 */
package com.valretro.app.fragment.logged.automation;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.base.BaseValretroFragment$$StateSaver;
import com.valretro.app.model.automation.AutomationModel;
import com.valretro.app.model.automation.AutomationSceneModel;

import java.util.HashMap;

public class AutomationDetailConnectedActionsFragment$$StateSaver<T extends AutomationDetailConnectedActionsFragment> extends BaseValretroFragment$$StateSaver<T> {
    /**
     * This map is empty here, so every value goes through putSerializable.
     */
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper(
            "com.valretro.app.fragment.logged.automation.AutomationDetailConnectedActionsFragment$$StateSaver",
            BUNDLERS
    );

    @Override
    public void save(T target, Bundle state) {
        super.save(target, state);
        // lateinit fields are read as their fields, so an unset one is saved as null.
        HELPER.putSerializable(state, "type", target.type);
        // automation and automationScene are read through getters, unlike type. The keys must
        // match those in restore.
        HELPER.putSerializable(state, "automation", target.getAutomation());
        HELPER.putSerializable(state, "automationScene", target.getAutomationScene());
    }

    @Override
    public void restore(T target, Bundle state) {
        super.restore(target, state);
        // type is assigned as a field, and the other two go through setters. A null passes each
        // cast, while another type throws ClassCastException.
        target.type = (AutomationDetailConnectedActionsTypeEnumModel) HELPER.getSerializable(state, "type");
        target.setAutomation((AutomationModel) HELPER.getSerializable(state, "automation"));
        target.setAutomationScene((AutomationSceneModel) HELPER.getSerializable(state, "automationScene"));
    }
}
