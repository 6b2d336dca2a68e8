/*
 * Stores the fragment's chargingStation in the saved-state bundle and assigns it back on restore,
 * once the flow base saver has done its part.
 */
package com.valretro.app.fragment.logged.evline.linkqrsticker;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.installation.BaseFlowFragment$$StateSaver;
import com.valretro.app.model.evcharging.EVChargingStationModel;

import java.util.HashMap;

public class LinkQRStickerStartFragment$$StateSaver<T extends LinkQRStickerStartFragment> extends BaseFlowFragment$$StateSaver<T> {

    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper(
            "com.valretro.app.fragment.logged.evline.linkqrsticker.LinkQRStickerStartFragment$$StateSaver",
            BUNDLERS
    );

    @Override
    public void save(T target, Bundle state) {
        // Calling the base saver first keeps the inherited state in the same bundle; without this
        // call that state would be lost on recreation.
        super.save(target, state);
        HELPER.putSerializable(state, "chargingStation", target.chargingStation);
    }

    @Override
    public void restore(T target, Bundle state) {
        super.restore(target, state);
        target.chargingStation = (EVChargingStationModel) HELPER.getSerializable(state, "chargingStation");
    }
}
