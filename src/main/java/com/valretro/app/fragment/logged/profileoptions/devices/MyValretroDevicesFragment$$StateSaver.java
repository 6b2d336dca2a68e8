/*
 * Saves and restores the fragment's device field through a Bundle. It calls the base fragment's
 * saver first so inherited state is handled before this field. The field is stored as a
 * Serializable under the key "device".
 */
package com.valretro.app.fragment.logged.profileoptions.devices;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.base.BaseValretroFragment$$StateSaver;
import com.valretro.app.model.DeviceModel;

import java.util.HashMap;

public class MyValretroDevicesFragment$$StateSaver<T extends MyValretroDevicesFragment>
        extends BaseValretroFragment$$StateSaver<T> {
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper("com.valretro.app.fragment.logged.profileoptions.devices.MyValretroDevicesFragment$$StateSaver",
            BUNDLERS);

    @Override
    public void save(T fragment, Bundle bundle) {
        super.save(fragment, bundle);
        HELPER.putSerializable(bundle, "device", fragment.device);
    }

    @Override
    public void restore(T fragment, Bundle bundle) {
        super.restore(fragment, bundle);
        // This reads the same key that save writes. Renaming the key on only one side would leave
        // device unset after restore.
        fragment.device = (DeviceModel) HELPER.getSerializable(bundle, "device");
    }
}
