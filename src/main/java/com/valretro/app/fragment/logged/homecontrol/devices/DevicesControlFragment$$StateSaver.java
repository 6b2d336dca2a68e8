/*
 * Saves the fragment's type value and restores it after the base saver; it is stored as a
 * Serializable and cast back to DevicesControlTypeEnumModel.
 */
package com.valretro.app.fragment.logged.homecontrol.devices;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.base.BaseValretroFragment$$StateSaver;

import java.util.HashMap;

public class DevicesControlFragment$$StateSaver<T extends DevicesControlFragment> extends BaseValretroFragment$$StateSaver<T> {

    /**
     * No custom bundlers are added, so the map stays empty and the helper's typed put and get
     * methods do all the work.
     */
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper(
            "com.valretro.app.fragment.logged.homecontrol.devices.DevicesControlFragment$$StateSaver",
            BUNDLERS
    );

    @Override
    public void save(T inState, Bundle outState) {
        super.save(inState, outState);
        // Lateinit fields are read as fields, so an unset one saves as null instead of throwing.
        HELPER.putSerializable(outState, "type", inState.type);
    }

    @Override
    public void restore(T target, Bundle savedState) {
        super.restore(target, savedState);
        // With nothing saved under "type", the field becomes null here rather than taking any
        // default.
        target.type = (DevicesControlTypeEnumModel) HELPER.getSerializable(savedState, "type");
    }
}
