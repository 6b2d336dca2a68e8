/*
 * Saves and restores the device and service location of InstallationUnallowedTypeFragment in a
 * Bundle through the android-state InjectionHelper, after the parent saver has handled the
 * base-class state. save and restore use the same string keys, so renaming a key on only one side
 * loses that value when the fragment is recreated.
 */
package com.valretro.app.fragment.installation.energy;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.installation.BaseFlowFragment$$StateSaver;
import com.valretro.app.model.DeviceModel;
import com.valretro.app.model.ServiceLocationModel;

import java.util.HashMap;

public class InstallationUnallowedTypeFragment$$StateSaver<T extends InstallationUnallowedTypeFragment>
        extends BaseFlowFragment$$StateSaver<T> {

    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper(
            "com.valretro.app.fragment.installation.energy.InstallationUnallowedTypeFragment$$StateSaver",
            BUNDLERS);

    @Override
    public void save(T target, Bundle state) {
        super.save(target, state);
        HELPER.putSerializable(state, "device", target.device);
        // The service location goes through its Kotlin property getter and setter, while device is
        // a public field reached directly.
        HELPER.putSerializable(state, "ServiceLocation", target.getServiceLocation());
    }

    @Override
    public void restore(T target, Bundle state) {
        super.restore(target, state);
        target.device = (DeviceModel) HELPER.getSerializable(state, "device");
        target.setServiceLocation((ServiceLocationModel) HELPER.getSerializable(state, "ServiceLocation"));
    }
}
