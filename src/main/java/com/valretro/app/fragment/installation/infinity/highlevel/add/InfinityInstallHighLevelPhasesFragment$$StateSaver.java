/*
 * Saves and restores the phases step fragment's selected number of phases, measurement,
 * configuration, device, phase type and individual-measurement flag. The BaseFlowFragment saver
 * handles the inherited state first. The entries are written in a different order from the sibling
 * savers. That does not matter, because restore looks each one up by key.
 */
package com.valretro.app.fragment.installation.infinity.highlevel.add;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.installation.BaseFlowFragment$$StateSaver;
import com.valretro.app.model.DeviceModel;
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel;
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel;
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel;

import java.util.HashMap;

public class InfinityInstallHighLevelPhasesFragment$$StateSaver<T extends InfinityInstallHighLevelPhasesFragment> extends BaseFlowFragment$$StateSaver<T> {

    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper(
            "com.valretro.app.fragment.installation.infinity.highlevel.add.InfinityInstallHighLevelPhasesFragment$$StateSaver",
            BUNDLERS
    );

    @Override
    public void save(T inState, Bundle outState) {
        super.save(inState, outState);
        // The selection goes through getSelected and setSelected. It is restored as
        // HighLevelNumberOfPhasesEnumModel, not as the max ampere type that the amperage saver
        // keeps under the same key name.
        HELPER.putSerializable(outState, "Selected", inState.getSelected());
        HELPER.putSerializable(outState, "measurement", inState.measurement);
        HELPER.putSerializable(outState, "highLevelConfig", inState.highLevelConfig);
        HELPER.putSerializable(outState, "device", inState.device);
        HELPER.putSerializable(outState, "phaseType", inState.phaseType);
        HELPER.putBoolean(outState, "isIndividualMeasurement", inState.isIndividualMeasurement());
    }

    @Override
    public void restore(T target, Bundle savedState) {
        super.restore(target, savedState);
        // A null stored value passes the cast. An object of another type throws
        // ClassCastException.
        target.setSelected((HighLevelNumberOfPhasesEnumModel) HELPER.getSerializable(savedState, "Selected"));
        target.measurement = (InfinityHighLevelMeasurementModel) HELPER.getSerializable(savedState, "measurement");
        target.highLevelConfig = (InfinityHighLevelConfigurationModel) HELPER.getSerializable(savedState, "highLevelConfig");
        target.device = (DeviceModel) HELPER.getSerializable(savedState, "device");
        target.phaseType = (InfinityPhaseTypeEnumModel) HELPER.getSerializable(savedState, "phaseType");
        // The flag is stored with putBoolean, so it needs no cast.
        target.setIndividualMeasurement(HELPER.getBoolean(savedState, "isIndividualMeasurement"));
    }
}
