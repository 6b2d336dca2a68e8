/*
 * Saves and restores the cable step fragment's device and coordinator mode through a shared
 * InjectionHelper, once the BaseFlowFragment saver has handled the inherited state.
 */
package com.valretro.app.fragment.installation.p1s1module;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.coordinator.installation.InstallCoordinatorModeEnumModel;
import com.valretro.app.fragment.installation.BaseFlowFragment$$StateSaver;
import com.valretro.app.model.DeviceModel;

import java.util.HashMap;

// This fragment's @State fields, after the base class's; an unset lateinit field saves as null.
public class P1S1ModuleConnectCablesFragment$$StateSaver<T extends P1S1ModuleConnectCablesFragment> extends BaseFlowFragment$$StateSaver<T> {

    /**
     * This map stays empty here, so both values go through the helper's built-in Serializable
     * calls.
     */
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper(
            "com.valretro.app.fragment.installation.p1s1module.P1S1ModuleConnectCablesFragment$$StateSaver",
            BUNDLERS
    );

    @Override
    public void save(T inState, Bundle outState) {
        super.save(inState, outState);

        // Both values are read as fields. The keys here must match those in restore for the values
        // to come back.
        HELPER.putSerializable(outState, "device", inState.device);
        HELPER.putSerializable(outState, "coordinatorMode", inState.coordinatorMode);
    }

    @Override
    public void restore(T target, Bundle savedState) {
        super.restore(target, savedState);

        target.device = (DeviceModel) HELPER.getSerializable(savedState, "device");
        // A null stored value passes the cast. Any other type under the key throws
        // ClassCastException.
        target.coordinatorMode = (InstallCoordinatorModeEnumModel) HELPER.getSerializable(savedState, "coordinatorMode");
    }
}
