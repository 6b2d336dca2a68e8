/*
 * Saves the Infinity high-level start screen's device model and service location into a Bundle and
 * restores them. Each method runs the base flow fragment's saver before handling its own two
 * values.
 */
package com.valretro.app.fragment.installation.infinity.highlevel;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.installation.BaseFlowFragment$$StateSaver;
import com.valretro.app.model.DeviceModel;
import com.valretro.app.model.ServiceLocationModel;

import java.util.HashMap;

public class InfinityInstallHighLevelStartFragment$$StateSaver<T extends InfinityInstallHighLevelStartFragment> extends BaseFlowFragment$$StateSaver<T> {

    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper(
            "com.valretro.app.fragment.installation.infinity.highlevel.InfinityInstallHighLevelStartFragment$$StateSaver",
            BUNDLERS
    );

    @Override
    public void save(T inState, Bundle outState) {
        super.save(inState, outState);
        // deviceModel is read and written as a field, while the service location goes through its
        // getter and setter.
        HELPER.putSerializable(outState, "deviceModel", inState.deviceModel);
        HELPER.putSerializable(outState, "ServiceLocation", inState.getServiceLocation());
    }

    @Override
    public void restore(T target, Bundle savedState) {
        super.restore(target, savedState);
        target.deviceModel = (DeviceModel) HELPER.getSerializable(savedState, "deviceModel");
        // If the Bundle lacks these keys, both values are overwritten with null rather than
        // keeping what the fragment held.
        target.setServiceLocation((ServiceLocationModel) HELPER.getSerializable(savedState, "ServiceLocation"));
    }
}
