/*
 * Holds the manual-overview screen's coordinator mode, device, high-level Infinity configuration
 * and service location across a saved instance state. save stores the base flow fragment's fields
 * first and then these four as Serializable. restore reverses this with the same keys and casts
 * each value back to its type.
 */
package com.valretro.app.fragment.installation.infinity;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.installation.BaseFlowFragment$$StateSaver;
import com.valretro.app.coordinator.installation.InstallCoordinatorModeEnumModel;
import com.valretro.app.model.DeviceModel;
import com.valretro.app.model.ServiceLocationModel;
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel;

import java.util.HashMap;

public class InstallPhysicalManualOverviewFragment$$StateSaver<T extends InstallPhysicalManualOverviewFragment> extends BaseFlowFragment$$StateSaver<T> {

    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    /**
     * Prefixes every key with this class name within the shared Bundle.
     */
    private static final InjectionHelper HELPER = new InjectionHelper(
            "com.valretro.app.fragment.installation.infinity.InstallPhysicalManualOverviewFragment$$StateSaver",
            BUNDLERS
    );

    @Override
    public void save(T inState, Bundle outState) {
        super.save(inState, outState);
        // Read straight from the field, as are device and serviceLocation; only the configuration
        // goes through a getter.
        HELPER.putSerializable(outState, "coordinatorMode", inState.coordinatorMode);
        HELPER.putSerializable(outState, "device", inState.device);
        HELPER.putSerializable(outState, "InfinityHighLevelConfig", inState.getInfinityHighLevelConfig());
        HELPER.putSerializable(outState, "serviceLocation", inState.serviceLocation);
    }

    @Override
    public void restore(T target, Bundle savedState) {
        super.restore(target, savedState);
        target.coordinatorMode = (InstallCoordinatorModeEnumModel) HELPER.getSerializable(savedState, "coordinatorMode");
        target.device = (DeviceModel) HELPER.getSerializable(savedState, "device");
        target.setInfinityHighLevelConfig((InfinityHighLevelConfigurationModel) HELPER.getSerializable(savedState, "InfinityHighLevelConfig"));
        // The lowercase "serviceLocation" key must match the one save wrote, or the field comes
        // back null.
        target.serviceLocation = (ServiceLocationModel) HELPER.getSerializable(savedState, "serviceLocation");
    }
}
