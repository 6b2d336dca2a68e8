/*
 * Saves and restores the start-consumption fragment's update flag, service location, channel setup
 * and model in a Bundle, after the base flow fragment's state has been handled. save and restore
 * share the same string keys, so a key renamed in one must be renamed in the other. restore casts
 * each Serializable back to the type that save wrote.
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

public class FroggeeInstallStartConsumptionFragment$$StateSaver<T extends FroggeeInstallStartConsumptionFragment>
        extends BaseFlowFragment$$StateSaver<T> {
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    /**
     * HELPER performs every Bundle read and write for this class, using the BUNDLERS map, which
     * nothing here fills.
     */
    private static final InjectionHelper HELPER = new InjectionHelper(
            "com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallStartConsumptionFragment$$StateSaver",
            BUNDLERS);

    @Override
    public void save(T f, Bundle outState) {
        super.save(f, outState);
        HELPER.putBoolean(outState, "Update", f.isUpdate());
        HELPER.putSerializable(outState, "ServiceLocation", f.getServiceLocation());
        HELPER.putSerializable(outState, "ChannelSetup", f.getChannelSetup());
        // froggeeModel is read as a field rather than through a getter.
        HELPER.putSerializable(outState, "froggeeModel", f.froggeeModel);
    }

    @Override
    public void restore(T f, Bundle savedState) {
        super.restore(f, savedState);
        // This pairs with the Kotlin property isUpdate, whose setter is setUpdate.
        f.setUpdate(HELPER.getBoolean(savedState, "Update"));
        f.setServiceLocation((ServiceLocationModel) HELPER.getSerializable(savedState, "ServiceLocation"));
        f.setChannelSetup((FroggeeChannel) HELPER.getSerializable(savedState, "ChannelSetup"));
        f.froggeeModel = (FroggeeModel) HELPER.getSerializable(savedState, "froggeeModel");
    }
}
