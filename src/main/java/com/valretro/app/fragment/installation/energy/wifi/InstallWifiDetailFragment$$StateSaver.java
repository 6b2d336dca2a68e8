package com.valretro.app.fragment.installation.energy.wifi;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.installation.BaseFlowFragment$$StateSaver;
import com.valretro.app.model.DeviceModel;
import com.valretro.app.model.ServiceLocationModel;
import com.valretro.app.model.hotspot.HotspotModel;

import java.util.HashMap;

// This fragment's @State fields, after the base class's; an unset lateinit field saves as null.
public class InstallWifiDetailFragment$$StateSaver<T extends InstallWifiDetailFragment> extends BaseFlowFragment$$StateSaver<T> {

    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper(
            "com.valretro.app.fragment.installation.energy.wifi.InstallWifiDetailFragment$$StateSaver",
            BUNDLERS
    );

    @Override
    public void save(T inState, Bundle outState) {
        super.save(inState, outState);

        HELPER.putSerializable(outState, "hotspot", inState.hotspot);
        HELPER.putBoolean(outState, "reset", inState.getReset());
        HELPER.putSerializable(outState, "device", inState.device);
        HELPER.putSerializable(outState, "serviceLocation", inState.getServiceLocation());
    }

    @Override
    public void restore(T target, Bundle savedState) {
        super.restore(target, savedState);

        target.hotspot = (HotspotModel) HELPER.getSerializable(savedState, "hotspot");
        target.setReset(HELPER.getBoolean(savedState, "reset"));
        target.device = (DeviceModel) HELPER.getSerializable(savedState, "device");
        target.setServiceLocation((ServiceLocationModel) HELPER.getSerializable(savedState, "serviceLocation"));
    }
}
