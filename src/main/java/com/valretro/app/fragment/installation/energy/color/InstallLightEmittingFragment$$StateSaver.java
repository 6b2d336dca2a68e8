/*
 * Saves and restores the light-emitting fragment's flow inputs in an Android Bundle through the
 * Evernote state library's InjectionHelper. The base-class saver handles inherited fields first,
 * in both save and restore. save writes each value under a string key, and restore reads the same
 * keys back and casts each value to its field type. Because restore finds values only by key, each
 * key must stay identical in both methods.
 */
package com.valretro.app.fragment.installation.energy.color;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.coordinator.installation.InstallLightEmittingMode;
import com.valretro.app.fragment.installation.BaseFlowFragment$$StateSaver;
import com.valretro.app.model.DeviceModel;
import com.valretro.app.model.ServiceLocationModel;
import com.valretro.app.model.evcharging.EVChargingStationModel;

import java.util.HashMap;

public class InstallLightEmittingFragment$$StateSaver<T extends InstallLightEmittingFragment>
        extends BaseFlowFragment$$StateSaver<T> {
    /**
     * No custom bundlers are registered, so the map stays empty and only the helper's built-in put
     * and get calls are used.
     */
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper(
            InstallLightEmittingFragment.class.getName() + "$$StateSaver", BUNDLERS);

    @Override
    public void save(T target, Bundle state) {
        super.save(target, state);
        // Mode, service location and charging station go through the Kotlin getters, while state
        // and deviceModel are read straight from their fields.
        HELPER.putSerializable(state, "Mode", target.getMode());
        HELPER.putSerializable(state, "state", target.state);
        HELPER.putSerializable(state, "deviceModel", target.deviceModel);
        HELPER.putSerializable(state, "ServiceLocation", target.getServiceLocation());
        HELPER.putSerializable(state, "ChargingStation", target.getChargingStation());
        // The MAC address is stored as a plain string, not as a serializable value.
        HELPER.putString(state, "MacAddress", target.getMacAddress());
    }

    @Override
    public void restore(T target, Bundle state) {
        super.restore(target, state);
        target.setMode((InstallLightEmittingMode) HELPER.getSerializable(state, "Mode"));
        // lateinit Kotlin properties expose their backing field to Java, so state and deviceModel
        // are assigned as fields while the others go through setters.
        target.state = (LightEmittingStateEnumModel) HELPER.getSerializable(state, "state");
        target.deviceModel = (DeviceModel) HELPER.getSerializable(state, "deviceModel");
        target.setServiceLocation((ServiceLocationModel) HELPER.getSerializable(state, "ServiceLocation"));
        target.setChargingStation((EVChargingStationModel) HELPER.getSerializable(state, "ChargingStation"));
        target.setMacAddress(HELPER.getString(state, "MacAddress"));
    }
}
