/*
 * Keeps the fragment's id and battery across recreation: after the base saver, save writes the id
 * as a string and the battery as a Serializable, and restore reads both back under the same keys.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.detail;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.base.BaseValretroFragment$$StateSaver;
import com.valretro.app.model.homecontrol.BatteryModel;

import java.util.HashMap;

public class BatteryDetailFragment$$StateSaver<T extends BatteryDetailFragment> extends BaseValretroFragment$$StateSaver<T> {

    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper(
            "com.valretro.app.fragment.logged.homecontrol.devices.detail.BatteryDetailFragment$$StateSaver",
            BUNDLERS
    );

    @Override
    public void save(T inState, Bundle outState) {
        super.save(inState, outState);
        // Lateinit fields are read as fields, so an unset one saves as null instead of throwing.
        HELPER.putString(outState, "id", inState.id);
        HELPER.putSerializable(outState, "battery", inState.getBattery());
    }

    @Override
    public void restore(T target, Bundle savedState) {
        super.restore(target, savedState);
        target.id = HELPER.getString(savedState, "id");
        // The battery is set through the fragment's setter rather than its field, so whatever that
        // setter does also runs during restore.
        target.setBattery((BatteryModel) HELPER.getSerializable(savedState, "battery"));
    }
}
