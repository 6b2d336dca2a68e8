/*
 * Keeps the serialNumber across fragment recreation: the base saver runs first, then the number is
 * written as a string and later read back into the field.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.componentoverview;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.base.BaseValretroFragment$$StateSaver;

import java.util.HashMap;

public class InfinityDeviceDetailFragment$$StateSaver<T extends InfinityDeviceDetailFragment> extends BaseValretroFragment$$StateSaver<T> {
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper(
            "com.valretro.app.fragment.logged.profileoptions.devices.infinity.componentoverview.InfinityDeviceDetailFragment$$StateSaver",
            BUNDLERS
    );

    @Override
    public void save(T target, Bundle state) {
        super.save(target, state);
        // lateinit fields are read as their fields, so an unset one is saved as null.
        HELPER.putString(state, "serialNumber", target.serialNumber);
    }

    @Override
    public void restore(T target, Bundle state) {
        super.restore(target, state);
        // This reads the same key used in save; if the bundle lacks it, serialNumber becomes null.
        target.serialNumber = HELPER.getString(state, "serialNumber");
    }
}
