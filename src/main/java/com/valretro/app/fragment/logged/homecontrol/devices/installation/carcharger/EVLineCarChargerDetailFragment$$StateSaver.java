/*
 * Keeps deviceId and the carCharger model across recreation, writing them after the base saver in
 * save and reading them back after it in restore. The id is a string field, and the charger passes
 * through the fragment's getter and setter as a Serializable.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.carcharger;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.base.BaseValretroFragment$$StateSaver;
import com.valretro.app.model.etc.SmartDeviceModel;

import java.util.HashMap;

public class EVLineCarChargerDetailFragment$$StateSaver<T extends EVLineCarChargerDetailFragment> extends BaseValretroFragment$$StateSaver<T> {

    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper(
            "com.valretro.app.fragment.logged.homecontrol.devices.installation.carcharger.EVLineCarChargerDetailFragment$$StateSaver",
            BUNDLERS
    );

    @Override
    public void save(T inState, Bundle outState) {
        super.save(inState, outState);
        // Lateinit fields are read as fields, so an unset one saves as null instead of throwing.
        HELPER.putString(outState, "deviceId", inState.deviceId);
        HELPER.putSerializable(outState, "carCharger", inState.getCarCharger());
    }

    @Override
    public void restore(T target, Bundle savedState) {
        super.restore(target, savedState);
        // The key here must match the one used in save; a mismatch would leave the field null with
        // no error raised.
        target.deviceId = HELPER.getString(savedState, "deviceId");
        target.setCarCharger((SmartDeviceModel) HELPER.getSerializable(savedState, "carCharger"));
    }
}
