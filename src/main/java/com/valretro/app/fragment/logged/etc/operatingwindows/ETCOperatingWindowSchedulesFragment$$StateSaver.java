/*
 * Keeps smartDeviceId across fragment recreation: save stores it as a string after the base saver
 * runs, and restore reads it back under the same key and assigns the field directly.
 */
package com.valretro.app.fragment.logged.etc.operatingwindows;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.base.BaseValretroFragment$$StateSaver;

import java.util.HashMap;

public class ETCOperatingWindowSchedulesFragment$$StateSaver<T extends ETCOperatingWindowSchedulesFragment> extends BaseValretroFragment$$StateSaver<T> {

    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    /**
     * Both methods go through this one helper, built with this class's full name, so the key
     * written in save is the same key read in restore.
     */
    private static final InjectionHelper HELPER = new InjectionHelper(
            "com.valretro.app.fragment.logged.etc.operatingwindows.ETCOperatingWindowSchedulesFragment$$StateSaver",
            BUNDLERS
    );

    @Override
    public void save(T inState, Bundle outState) {
        super.save(inState, outState);
        // The lateinit field is read as a field, so an unset one saves as null instead of throwing.
        HELPER.putString(outState, "smartDeviceId", inState.smartDeviceId);
    }

    @Override
    public void restore(T target, Bundle savedState) {
        super.restore(target, savedState);
        target.smartDeviceId = HELPER.getString(savedState, "smartDeviceId");
    }
}
