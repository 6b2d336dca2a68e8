/*
 * Saves and restores the fragment's smartDeviceType in the instance-state bundle, after the parent
 * saver has handled its own fields. save and restore both call the parent first and then use one
 * Serializable entry, so the key "smartDeviceType" must be the same in both.
 */
package com.valretro.app.fragment.logged.etc.addsmartdevice;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.installation.BaseFlowFragment$$StateSaver;
import com.valretro.app.model.etc.SmartDeviceTypeModel;

import java.util.HashMap;

public class ETCAddSmartDeviceNameFragment$$StateSaver<T extends ETCAddSmartDeviceNameFragment>
        extends BaseFlowFragment$$StateSaver<T> {
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper("com.valretro.app.fragment.logged.etc.addsmartdevice.ETCAddSmartDeviceNameFragment$$StateSaver",
            BUNDLERS);

    @Override
    public void save(T fragment, Bundle bundle) {
        super.save(fragment, bundle);
        HELPER.putSerializable(bundle, "smartDeviceType", fragment.smartDeviceType);
    }

    @Override
    public void restore(T fragment, Bundle bundle) {
        super.restore(fragment, bundle);
        // The cast requires the stored entry to be a SmartDeviceTypeModel, which holds when the
        // bundle was filled by save above.
        fragment.smartDeviceType = (SmartDeviceTypeModel) HELPER.getSerializable(bundle, "smartDeviceType");
    }
}
