/*
 * Carries four values across recreation: progress, battery, batteryBrand and the active battery
 * device type. save writes them after the base saver's state, and restore reads them back in the
 * same order under the same keys, each as a Serializable cast to its model type.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.battery;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.base.BaseValretroFragment$$StateSaver;
import com.valretro.app.model.homecontrol.BatteryDeviceType;
import com.valretro.app.model.homecontrol.BatteryManufacturerModel;
import com.valretro.app.model.homecontrol.BatteryModel;
import com.valretro.app.view.progress.GenericProgressModel;

import java.util.HashMap;

public class HomeControlAddBatteryNameFragment$$StateSaver<T extends HomeControlAddBatteryNameFragment> extends BaseValretroFragment$$StateSaver<T> {

    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper(
            "com.valretro.app.fragment.logged.homecontrol.devices.installation.battery.HomeControlAddBatteryNameFragment$$StateSaver",
            BUNDLERS
    );

    @Override
    public void save(T inState, Bundle outState) {
        super.save(inState, outState);
        // Lateinit fields are read as fields, so an unset one saves as null instead of throwing.
        HELPER.putSerializable(outState, "progress", inState.progress);
        HELPER.putSerializable(outState, "battery", inState.battery);
        HELPER.putSerializable(outState, "batteryBrand", inState.batteryBrand);
        // Unlike the three values above, the device type is read through a getter, so the saved
        // value is whatever that getter returns at save time.
        HELPER.putSerializable(outState, "activeBatteryDeviceType", inState.getActiveBatteryDeviceType());
    }

    @Override
    public void restore(T target, Bundle savedState) {
        super.restore(target, savedState);
        target.progress = (GenericProgressModel) HELPER.getSerializable(savedState, "progress");
        target.battery = (BatteryModel) HELPER.getSerializable(savedState, "battery");
        target.batteryBrand = (BatteryManufacturerModel) HELPER.getSerializable(savedState, "batteryBrand");
        // Restoring through the setter means any logic the setter holds runs here too; the other
        // three values are plain field assignments.
        target.setActiveBatteryDeviceType((BatteryDeviceType) HELPER.getSerializable(savedState, "activeBatteryDeviceType"));
    }
}
