/*
 * Carries evChargingStationScan across recreation of the fragment: save writes it as a
 * Serializable after the flow base saver, and restore casts it back and assigns the field.
 */
package com.valretro.app.fragment.logged.evline.startcharging;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.installation.BaseFlowFragment$$StateSaver;
import com.valretro.app.model.evcharging.EVChargingStationScanModel;

import java.util.HashMap;

/**
 * T lets a saver for a subclass of the fragment extend this class, the way this class extends the
 * flow base saver.
 */
public class EVChargingStationDetailFragment$$StateSaver<T extends EVChargingStationDetailFragment> extends BaseFlowFragment$$StateSaver<T> {

    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper(
            "com.valretro.app.fragment.logged.evline.startcharging.EVChargingStationDetailFragment$$StateSaver",
            BUNDLERS
    );

    @Override
    public void save(T target, Bundle state) {
        super.save(target, state);
        HELPER.putSerializable(state, "evChargingStationScan", target.evChargingStationScan);
    }

    @Override
    public void restore(T target, Bundle state) {
        super.restore(target, state);
        target.evChargingStationScan = (EVChargingStationScanModel) HELPER.getSerializable(state, "evChargingStationScan");
    }
}
