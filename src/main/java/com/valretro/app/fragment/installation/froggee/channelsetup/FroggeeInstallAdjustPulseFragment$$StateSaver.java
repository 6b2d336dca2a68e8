/*
 * Keeps the pulse-adjust screen's Froggee model, service location, channel setup and update flag
 * across a saved instance state. save writes them after the base flow fragment's fields, and
 * restore reads them back under matching keys. The three objects go in as Serializable and the
 * flag as a boolean.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.installation.BaseFlowFragment$$StateSaver;
import com.valretro.app.model.ServiceLocationModel;
import com.valretro.app.model.install.froggee.FroggeeChannel;
import com.valretro.app.model.install.froggee.FroggeeModel;

import java.util.HashMap;

public class FroggeeInstallAdjustPulseFragment$$StateSaver<T extends FroggeeInstallAdjustPulseFragment> extends BaseFlowFragment$$StateSaver<T> {

    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper(
            "com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallAdjustPulseFragment$$StateSaver",
            BUNDLERS
    );

    @Override
    public void save(T inState, Bundle outState) {
        // Runs the base saver first; restore does the same, so base fields are in place before
        // these are set.
        super.save(inState, outState);
        HELPER.putSerializable(outState, "froggeeModel", inState.froggeeModel);
        HELPER.putSerializable(outState, "ServiceLocation", inState.getServiceLocation());
        HELPER.putSerializable(outState, "ChannelSetup", inState.getChannelSetup());
        HELPER.putBoolean(outState, "Update", inState.isUpdate());
    }

    @Override
    public void restore(T target, Bundle savedState) {
        super.restore(target, savedState);
        target.froggeeModel = (FroggeeModel) HELPER.getSerializable(savedState, "froggeeModel");
        target.setServiceLocation((ServiceLocationModel) HELPER.getSerializable(savedState, "ServiceLocation"));
        target.setChannelSetup((FroggeeChannel) HELPER.getSerializable(savedState, "ChannelSetup"));
        // A missing "Update" key reads as false, so a Bundle without it restores the screen as not
        // updating.
        target.setUpdate(HELPER.getBoolean(savedState, "Update"));
    }
}
