/*
 * Persists this fragment's station scan model across recreation with the android-state library.
 * save and restore first defer to the base flow fragment's saver, then write or read the model as
 * a Serializable under one shared key.
 */
package com.valretro.app.fragment.logged.evline.startcharging;

import android.os.Bundle;
import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.installation.BaseFlowFragment$$StateSaver;
import com.valretro.app.model.evcharging.EVChargingStationScanModel;
import java.util.HashMap;

public class EVChargingStationPlugAndChargeFragment$$StateSaver<T extends EVChargingStationPlugAndChargeFragment>
        extends BaseFlowFragment$$StateSaver<T> {
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper(
            "com.valretro.app.fragment.logged.evline.startcharging.EVChargingStationPlugAndChargeFragment$$StateSaver",
            BUNDLERS);

    @Override
    public void save(T target, Bundle state) {
        super.save(target, state);
        // The key must match the one read in restore exactly, or the model is not found when the
        // fragment is recreated.
        HELPER.putSerializable(state, "evChargingStationScan", target.evChargingStationScan);
    }

    @Override
    public void restore(T target, Bundle state) {
        super.restore(target, state);
        target.evChargingStationScan = (EVChargingStationScanModel) HELPER.getSerializable(state, "evChargingStationScan");
    }
}
