/*
 * Saves the carCharger model and the deviceId and restores both after the base saver. The charger
 * goes through a getter and setter pair, and the id through a plain string field.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.carcharger;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.base.BaseValretroFragment$$StateSaver;
import com.valretro.app.model.etc.SmartDeviceModel;

import java.util.HashMap;

public class CarChargerDetailFragment$$StateSaver<T extends CarChargerDetailFragment> extends BaseValretroFragment$$StateSaver<T> {

    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper(
            "com.valretro.app.fragment.logged.homecontrol.devices.installation.carcharger.CarChargerDetailFragment$$StateSaver",
            BUNDLERS
    );

    @Override
    public void save(T inState, Bundle outState) {
        super.save(inState, outState);
        // Lateinit fields are read as fields, so an unset one saves as null instead of throwing.
        HELPER.putSerializable(outState, "carCharger", inState.getCarCharger());
        HELPER.putString(outState, "deviceId", inState.deviceId);
    }

    @Override
    public void restore(T target, Bundle savedState) {
        super.restore(target, savedState);
        // The charger is stored as a Serializable and cast back to SmartDeviceModel, so the setter
        // receives null when nothing was saved under this key.
        target.setCarCharger((SmartDeviceModel) HELPER.getSerializable(savedState, "carCharger"));
        target.deviceId = HELPER.getString(savedState, "deviceId");
    }
}
