/*
 * Saves the plug, the progress model and the reset-flow flag, and restores all three after the
 * base saver. The plug and progress are stored as Serializable fields, while the flag goes through
 * the fragment's getter and setter.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.plug;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.base.BaseValretroFragment$$StateSaver;
import com.valretro.app.model.homecontrol.PlugModel;
import com.valretro.app.view.progress.GenericProgressModel;

import java.util.HashMap;

public class HomeControlAddPlugTickFragment$$StateSaver<T extends HomeControlAddPlugTickFragment> extends BaseValretroFragment$$StateSaver<T> {

    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper(
            "com.valretro.app.fragment.logged.homecontrol.devices.installation.plug.HomeControlAddPlugTickFragment$$StateSaver",
            BUNDLERS
    );

    @Override
    public void save(T inState, Bundle outState) {
        super.save(inState, outState);
        // Lateinit fields are read as fields, so an unset one saves as null instead of throwing.
        HELPER.putSerializable(outState, "plug", inState.plug);
        HELPER.putSerializable(outState, "progress", inState.progress);
        // The boxed form lets restore tell an absent flag apart from false; getBoxedBoolean
        // returns null when no flag was saved.
        HELPER.putBoxedBoolean(outState, "isResetFlow", inState.isResetFlow());
    }

    @Override
    public void restore(T target, Bundle savedState) {
        super.restore(target, savedState);
        target.plug = (PlugModel) HELPER.getSerializable(savedState, "plug");
        target.progress = (GenericProgressModel) HELPER.getSerializable(savedState, "progress");
        // If setResetFlow takes a primitive boolean, a null here throws NullPointerException on
        // unboxing.
        target.setResetFlow(HELPER.getBoxedBoolean(savedState, "isResetFlow"));
    }
}
