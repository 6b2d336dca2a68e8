/*
 * Saves the progress model and the plug and restores both fields directly once the base saver has
 * restored its own state. Each value is stored as a Serializable under a key named after its
 * field.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.plug;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.base.BaseValretroFragment$$StateSaver;
import com.valretro.app.model.homecontrol.PlugModel;
import com.valretro.app.view.progress.GenericProgressModel;

import java.util.HashMap;

/**
 * T lets a subclass's saver extend this one, just as this saver extends the base saver.
 */
public class HomeControlAddPlugResetFragment$$StateSaver<T extends HomeControlAddPlugResetFragment> extends BaseValretroFragment$$StateSaver<T> {

    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper(
            "com.valretro.app.fragment.logged.homecontrol.devices.installation.plug.HomeControlAddPlugResetFragment$$StateSaver",
            BUNDLERS
    );

    @Override
    public void save(T inState, Bundle outState) {
        super.save(inState, outState);
        // Lateinit fields are read as fields, so an unset one saves as null instead of throwing.
        HELPER.putSerializable(outState, "progress", inState.progress);
        HELPER.putSerializable(outState, "plug", inState.plug);
    }

    @Override
    public void restore(T target, Bundle savedState) {
        super.restore(target, savedState);
        // A value not found in the bundle reads back as null and the casts accept null, so restore
        // does not fail on an absent key.
        target.progress = (GenericProgressModel) HELPER.getSerializable(savedState, "progress");
        target.plug = (PlugModel) HELPER.getSerializable(savedState, "plug");
    }
}
