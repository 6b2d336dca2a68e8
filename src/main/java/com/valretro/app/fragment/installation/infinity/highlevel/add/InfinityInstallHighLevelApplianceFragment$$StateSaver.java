/*
 * Saves and restores the appliance fragment's device, high-level configuration, measurement and
 * individual-measurement flag through a Bundle, after the base flow fragment's saver has handled
 * its own fields. The string keys in save and restore must stay identical, or a restored field
 * comes back from a key that was never written.
 */
package com.valretro.app.fragment.installation.infinity.highlevel.add;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.installation.BaseFlowFragment$$StateSaver;
import com.valretro.app.model.DeviceModel;
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel;
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel;

import java.util.HashMap;

public class InfinityInstallHighLevelApplianceFragment$$StateSaver<T extends InfinityInstallHighLevelApplianceFragment>
        extends BaseFlowFragment$$StateSaver<T> {
    /**
     * Stays empty here because the fields are written with the helper's built-in Serializable and
     * boolean puts, not with custom bundlers.
     */
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper(
            "com.valretro.app.fragment.installation.infinity.highlevel.add.InfinityInstallHighLevelApplianceFragment$$StateSaver",
            BUNDLERS);

    @Override
    public void save(T fragment, Bundle outState) {
        // The base saver runs first in both save and restore, so the inherited state is handled
        // before this class's fields.
        super.save(fragment, outState);
        HELPER.putSerializable(outState, "device", fragment.device);
        HELPER.putSerializable(outState, "highLevelConfig", fragment.highLevelConfig);
        HELPER.putSerializable(outState, "measurement", fragment.measurement);
        // The flag is read and written through its property accessors, while the other three
        // fields are accessed directly.
        HELPER.putBoolean(outState, "isIndividualMeasurement", fragment.isIndividualMeasurement());
    }

    @Override
    public void restore(T fragment, Bundle savedState) {
        super.restore(fragment, savedState);
        fragment.device = (DeviceModel) HELPER.getSerializable(savedState, "device");
        fragment.highLevelConfig =
                (InfinityHighLevelConfigurationModel) HELPER.getSerializable(savedState, "highLevelConfig");
        fragment.measurement =
                (InfinityHighLevelMeasurementModel) HELPER.getSerializable(savedState, "measurement");
        fragment.setIndividualMeasurement(HELPER.getBoolean(savedState, "isIndividualMeasurement"));
    }
}
