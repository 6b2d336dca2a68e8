/*
 * Stores the fragment's smartDeviceCreation field in a Bundle on save and reads it back on
 * restore, using the android-state InjectionHelper. Each method first calls the BaseFlowFragment
 * saver, so the base class's state is handled before this field. The key string must be identical
 * in save and restore.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.smartdevicewithswitch;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.installation.BaseFlowFragment$$StateSaver;
import com.valretro.app.model.etc.SmartDeviceCreationModel;

import java.util.HashMap;

public class HomeControlAddSmartDeviceWithSwitchStartFragment$$StateSaver<T extends HomeControlAddSmartDeviceWithSwitchStartFragment>
        extends BaseFlowFragment$$StateSaver<T> {

    /**
     * This map stays empty because the field is stored as Serializable, so no custom Bundler is
     * needed.
     */
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper("com.valretro.app.fragment.logged.homecontrol.devices.installation.smartdevicewithswitch.HomeControlAddSmartDeviceWithSwitchStartFragment$$StateSaver", BUNDLERS);

    @Override
    public void save(T fragment, Bundle outState) {
        super.save(fragment, outState);
        HELPER.putSerializable(outState, "smartDeviceCreation", fragment.smartDeviceCreation);
    }

    @Override
    public void restore(T fragment, Bundle savedState) {
        super.restore(fragment, savedState);
        fragment.smartDeviceCreation = (SmartDeviceCreationModel) HELPER.getSerializable(savedState, "smartDeviceCreation");
    }
}
