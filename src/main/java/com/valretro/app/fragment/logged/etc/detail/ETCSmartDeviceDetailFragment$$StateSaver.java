/*
 * Saves and restores the detail fragment's instance state through the Android-State library,
 * adding its own fields after the base fragment's. The device is written under the key
 * "SmartDevice" and its id under "deviceId", and restore reads the same keys. The keys must match
 * in both methods, or restored fields come back null.
 */
package com.valretro.app.fragment.logged.etc.detail;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.base.BaseValretroFragment$$StateSaver;
import com.valretro.app.model.etc.SmartDeviceModel;

import java.util.HashMap;

public class ETCSmartDeviceDetailFragment$$StateSaver<T extends ETCSmartDeviceDetailFragment>
        extends BaseValretroFragment$$StateSaver<T> {

    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper("com.valretro.app.fragment.logged.etc.detail.ETCSmartDeviceDetailFragment$$StateSaver", BUNDLERS);

    @Override
    public void save(T target, Bundle state) {
        // The superclass is called first, so the base fragment's fields are written before this
        // screen's fields and read back in the same order.
        super.save(target, state);
        HELPER.putSerializable(state, "SmartDevice", target.getSmartDevice());
        HELPER.putString(state, "deviceId", target.deviceId);
    }

    @Override
    public void restore(T target, Bundle state) {
        super.restore(target, state);
        target.setSmartDevice((SmartDeviceModel) HELPER.getSerializable(state, "SmartDevice"));
        target.deviceId = HELPER.getString(state, "deviceId");
    }
}
