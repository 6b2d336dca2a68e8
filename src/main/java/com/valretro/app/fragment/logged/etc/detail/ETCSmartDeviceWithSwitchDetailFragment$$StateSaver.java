/*
 * Copies the fragment's deviceId and its smartDevice into the saved-state bundle and sets them
 * back when the state is restored, each time after the base saver has handled its own fields. The
 * id is saved as a string field, and the device passes as a Serializable through the fragment's
 * getter and setter.
 */
package com.valretro.app.fragment.logged.etc.detail;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.base.BaseGraphValretroFragment$$StateSaver;
import com.valretro.app.model.etc.SmartDeviceModel;

import java.util.HashMap;

public class ETCSmartDeviceWithSwitchDetailFragment$$StateSaver<T extends ETCSmartDeviceWithSwitchDetailFragment> extends BaseGraphValretroFragment$$StateSaver<T> {

    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper(
            "com.valretro.app.fragment.logged.etc.detail.ETCSmartDeviceWithSwitchDetailFragment$$StateSaver",
            BUNDLERS
    );

    @Override
    public void save(T inState, Bundle outState) {
        super.save(inState, outState);
        // Lateinit fields are read as fields, so an unset one saves as null instead of throwing.
        HELPER.putString(outState, "deviceId", inState.deviceId);
        HELPER.putSerializable(outState, "smartDevice", inState.getSmartDevice());
    }

    @Override
    public void restore(T target, Bundle savedState) {
        super.restore(target, savedState);
        target.deviceId = HELPER.getString(savedState, "deviceId");
        // The cast throws ClassCastException if another type sits under this key; a key missing
        // from the bundle reads back as null.
        target.setSmartDevice((SmartDeviceModel) HELPER.getSerializable(savedState, "smartDevice"));
    }
}
