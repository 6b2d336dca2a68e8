/*
 * Saves and restores the two @State fields of SurveyWelcomeFragment through a Bundle. It calls the
 * BaseFlowFragment saver first, then writes deviceModel and survey as Serializable values under
 * the keys "deviceModel" and "survey". Restore reads the same keys and casts them back, so the key
 * strings in save and restore must stay identical.
 */
package com.valretro.app.fragment.logged.survey;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.installation.BaseFlowFragment$$StateSaver;
import com.valretro.app.model.DeviceModel;
import com.valretro.app.model.SurveyModel;

import java.util.HashMap;

public class SurveyWelcomeFragment$$StateSaver<T extends SurveyWelcomeFragment> extends BaseFlowFragment$$StateSaver<T> {
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();

    private static final InjectionHelper HELPER = new InjectionHelper(
            "com.valretro.app.fragment.logged.survey.SurveyWelcomeFragment$$StateSaver", BUNDLERS);

    @Override
    public void save(T fragment, Bundle outState) {
        super.save(fragment, outState);
        HELPER.putSerializable(outState, "deviceModel", fragment.deviceModel);
        HELPER.putSerializable(outState, "survey", fragment.survey);
    }

    @Override
    public void restore(T fragment, Bundle savedState) {
        super.restore(fragment, savedState);
        // The cast throws ClassCastException if the bundle holds another type under this key.
        fragment.deviceModel = (DeviceModel) HELPER.getSerializable(savedState, "deviceModel");
        fragment.survey = (SurveyModel) HELPER.getSerializable(savedState, "survey");
    }
}
