/*
 * Saves the numeric optical attach fragment's extras to a Bundle and restores them, so they
 * survive when the fragment is recreated. Both save and restore call the base class first. They
 * then write or read four entries under fixed string keys, and restore casts each serializable
 * value back to its model type.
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

public class FroggeeInstallOpticalAttachNumericFragment$$StateSaver<T extends FroggeeInstallOpticalAttachNumericFragment>
        extends BaseFlowFragment$$StateSaver<T> {

    /**
     * The shown code adds no entries to this map, so no custom bundlers are registered for these
     * fields.
     */
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper(
            "com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallOpticalAttachNumericFragment$$StateSaver",
            BUNDLERS);

    @Override
    public void save(T target, Bundle state) {
        super.save(target, state);
        HELPER.putBoolean(state, "Update", target.isUpdate());
        HELPER.putSerializable(state, "ServiceLocation", target.getServiceLocation());
        HELPER.putSerializable(state, "ChannelSetup", target.getChannelSetup());
        HELPER.putSerializable(state, "froggeeModel", target.froggeeModel);
    }

    @Override
    public void restore(T target, Bundle state) {
        // Each key here must match the one written in save exactly; a mismatched key would read
        // back false or null instead of the saved value.
        super.restore(target, state);
        target.setUpdate(HELPER.getBoolean(state, "Update"));
        target.setServiceLocation((ServiceLocationModel) HELPER.getSerializable(state, "ServiceLocation"));
        target.setChannelSetup((FroggeeChannel) HELPER.getSerializable(state, "ChannelSetup"));
        target.froggeeModel = (FroggeeModel) HELPER.getSerializable(state, "froggeeModel");
    }
}
