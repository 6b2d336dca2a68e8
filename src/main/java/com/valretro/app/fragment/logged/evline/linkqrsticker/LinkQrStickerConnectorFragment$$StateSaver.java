/*
 * Saves the selected connector and the chargingStation, and restores both after the flow base
 * saver restores its own state. The selection goes through the fragment's getter and setter, the
 * station through its field.
 */
package com.valretro.app.fragment.logged.evline.linkqrsticker;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.installation.BaseFlowFragment$$StateSaver;
import com.valretro.app.model.evcharging.EVChargingStationModel;

import java.util.HashMap;

public class LinkQrStickerConnectorFragment$$StateSaver<T extends LinkQrStickerConnectorFragment> extends BaseFlowFragment$$StateSaver<T> {

    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper(
            "com.valretro.app.fragment.logged.evline.linkqrsticker.LinkQrStickerConnectorFragment$$StateSaver",
            BUNDLERS
    );

    @Override
    public void save(T target, Bundle state) {
        super.save(target, state);
        HELPER.putSerializable(state, "selected", target.getSelected());
        HELPER.putSerializable(state, "chargingStation", target.chargingStation);
    }

    @Override
    public void restore(T target, Bundle state) {
        super.restore(target, state);
        // A null selection, whether it was null at save time or the key is absent, is passed to
        // the setter unchanged.
        target.setSelected((QrStickerConnectorEnumModel) HELPER.getSerializable(state, "selected"));
        target.chargingStation = (EVChargingStationModel) HELPER.getSerializable(state, "chargingStation");
    }
}
