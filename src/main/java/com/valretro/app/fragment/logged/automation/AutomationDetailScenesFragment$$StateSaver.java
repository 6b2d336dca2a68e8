/*
 * Saves and restores only the automation of the scenes detail fragment, after the
 * BaseValretroFragment saver has handled the inherited state.
 */
package com.valretro.app.fragment.logged.automation;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.base.BaseValretroFragment$$StateSaver;
import com.valretro.app.model.automation.AutomationModel;

import java.util.HashMap;

public class AutomationDetailScenesFragment$$StateSaver<T extends AutomationDetailScenesFragment> extends BaseValretroFragment$$StateSaver<T> {
    /**
     * This map stays empty, so the automation goes through the helper's built-in Serializable
     * call.
     */
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper(
            "com.valretro.app.fragment.logged.automation.AutomationDetailScenesFragment$$StateSaver",
            BUNDLERS
    );

    @Override
    public void save(T target, Bundle state) {
        // super comes first, so the inherited entries are written before this one.
        super.save(target, state);
        // lateinit fields are read as their fields, so an unset one is saved as null.
        HELPER.putSerializable(state, "automation", target.automation);
    }

    @Override
    public void restore(T target, Bundle state) {
        super.restore(target, state);
        // Reads the key that save wrote. A null passes the cast, while another type throws
        // ClassCastException.
        target.automation = (AutomationModel) HELPER.getSerializable(state, "automation");
    }
}
