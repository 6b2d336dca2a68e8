/*
 * Copies ReplaceHubRearrangeFragment's device and serialNumber into a Bundle and back, each under
 * a key equal to its field name. The base flow fragment's saver runs first, so inherited state is
 * handled before these two fields. The BUNDLERS map stays empty, so the helper's built-in put and
 * get methods handle every value.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.replaceCT;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.installation.BaseFlowFragment$$StateSaver;
import com.valretro.app.model.DeviceModel;

import java.util.HashMap;

public class ReplaceHubRearrangeFragment$$StateSaver<T extends ReplaceHubRearrangeFragment> extends BaseFlowFragment$$StateSaver<T> {
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper(
            "com.valretro.app.fragment.logged.profileoptions.devices.infinity.replaceCT.ReplaceHubRearrangeFragment$$StateSaver",
            BUNDLERS
    );

    @Override
    public void save(T target, Bundle state) {
        super.save(target, state);
        // lateinit fields are read as their fields, so an unset one is saved as null.
        HELPER.putSerializable(state, "device", target.device);
        HELPER.putString(state, "serialNumber", target.serialNumber);
    }

    @Override
    public void restore(T target, Bundle state) {
        super.restore(target, state);
        // The cast relies on save having written a DeviceModel under "device"; any other type
        // stored under that key would throw here.
        target.device = (DeviceModel) HELPER.getSerializable(state, "device");
        target.serialNumber = HELPER.getString(state, "serialNumber");
    }
}
