/*
 * Writes the three @State fields of InfinityPairSensorLocationFragment into a Bundle and reads
 * them back after the base flow fragment saver has handled the inherited state. Each field is
 * stored as a Serializable under its own field name, so the keys and casts in save and restore
 * must stay in step.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.pairsensor;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.installation.BaseFlowFragment$$StateSaver;
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel;
import com.valretro.app.model.install.InfinityMeasurementModel;
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel;

import java.util.HashMap;

public class InfinityPairSensorLocationFragment$$StateSaver<T extends InfinityPairSensorLocationFragment>
        extends BaseFlowFragment$$StateSaver<T> {
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    /**
     * The helper is keyed by this saver's full class name and does the actual put and get calls on
     * the Bundle.
     */
    private static final InjectionHelper HELPER = new InjectionHelper("com.valretro.app.fragment.logged.profileoptions.devices.infinity.pairsensor.InfinityPairSensorLocationFragment$$StateSaver", BUNDLERS);

    @Override
    public void save(T target, Bundle state) {
        // Super runs first so inherited fields share the same bundle.
        super.save(target, state);
        HELPER.putSerializable(state, "highLevelConfigMeasurement", target.highLevelConfigMeasurement);
        HELPER.putSerializable(state, "measurement", target.measurement);
        HELPER.putSerializable(state, "phaseType", target.phaseType);
    }

    @Override
    public void restore(T target, Bundle state) {
        super.restore(target, state);
        // The casts rely on the values having been written by save under these exact keys.
        target.highLevelConfigMeasurement = (InfinityHighLevelMeasurementModel) HELPER.getSerializable(state, "highLevelConfigMeasurement");
        target.measurement = (InfinityMeasurementModel) HELPER.getSerializable(state, "measurement");
        target.phaseType = (InfinityPhaseTypeEnumModel) HELPER.getSerializable(state, "phaseType");
    }
}
