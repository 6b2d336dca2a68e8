/*
 * Writes and reads the reconnect screen's instance state to and from a Bundle, on top of the base
 * flow fragment's saver. save and restore each call the parent first and then handle six entries
 * under matching string keys, so renaming a key in one method means renaming it in the other. Five
 * values go through Serializable and the MAC address goes as a String.
 */
package com.valretro.app.fragment.installation.wifi;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.coordinator.installation.InstallLightEmittingMode;
import com.valretro.app.fragment.installation.BaseFlowFragment$$StateSaver;
import com.valretro.app.model.DeviceModel;
import com.valretro.app.model.ServiceLocationModel;
import com.valretro.app.model.install.FourGRegistrationStatusModel;

import java.util.HashMap;

public class InstallWifiReconnectingFragment$$StateSaver<T extends InstallWifiReconnectingFragment> extends BaseFlowFragment$$StateSaver<T> {

    /**
     * Passed to the helper empty; nothing here registers a custom bundler, so every value uses the
     * helper's built-in put and get calls.
     */
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper(
            "com.valretro.app.fragment.installation.wifi.InstallWifiReconnectingFragment$$StateSaver",
            BUNDLERS
    );

    @Override
    public void save(T inState, Bundle outState) {
        // The parent's entries go first, so both saver levels share one Bundle and the keys of
        // each level must stay distinct.
        super.save(inState, outState);

        HELPER.putSerializable(outState, "mode", inState.mode);
        HELPER.putSerializable(outState, "State", inState.getState());
        HELPER.putSerializable(outState, "device", inState.device);
        HELPER.putSerializable(outState, "ServiceLocation", inState.getServiceLocation());
        HELPER.putSerializable(outState, "FourGRegistrationStatus", inState.getFourGRegistrationStatus());
        HELPER.putString(outState, "MacAddress", inState.getMacAddress());
    }

    @Override
    public void restore(T target, Bundle savedState) {
        super.restore(target, savedState);

        // Each cast must match the type that save wrote under the same key, or restore fails with
        // a ClassCastException.
        target.mode = (InstallLightEmittingMode) HELPER.getSerializable(savedState, "mode");
        target.setState((InstallWifiReconnectingStateEnumModel) HELPER.getSerializable(savedState, "State"));
        target.device = (DeviceModel) HELPER.getSerializable(savedState, "device");
        target.setServiceLocation((ServiceLocationModel) HELPER.getSerializable(savedState, "ServiceLocation"));
        target.setFourGRegistrationStatus((FourGRegistrationStatusModel) HELPER.getSerializable(savedState, "FourGRegistrationStatus"));
        target.setMacAddress(HELPER.getString(savedState, "MacAddress"));
    }
}
