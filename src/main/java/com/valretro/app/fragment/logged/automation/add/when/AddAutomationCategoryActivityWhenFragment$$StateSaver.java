/*
 * Keeps the fragment's automation model across state saves. save and restore first hand off to the
 * base flow fragment's saver, then write or read the automation as a Serializable under the key
 * "automation", so both methods must use the same key.
 */
package com.valretro.app.fragment.logged.automation.add.when;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.installation.BaseFlowFragment$$StateSaver;
import com.valretro.app.model.automation.AutomationModel;

import java.util.HashMap;

public class AddAutomationCategoryActivityWhenFragment$$StateSaver<T extends AddAutomationCategoryActivityWhenFragment>
        extends BaseFlowFragment$$StateSaver<T> {
    /**
     * Bundler map shared with HELPER; nothing in this class adds entries to it.
     */
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper(
            "com.valretro.app.fragment.logged.automation.add.when.AddAutomationCategoryActivityWhenFragment$$StateSaver",
            BUNDLERS);

    @Override
    public void save(T target, Bundle outState) {
        super.save(target, outState);
        HELPER.putSerializable(outState, "automation", target.automation);
    }

    @Override
    public void restore(T target, Bundle savedState) {
        super.restore(target, savedState);
        target.automation = (AutomationModel) HELPER.getSerializable(savedState, "automation");
    }
}
