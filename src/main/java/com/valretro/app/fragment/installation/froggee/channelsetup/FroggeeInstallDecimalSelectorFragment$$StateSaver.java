/*
 * Saves this fragment's settings into an Android Bundle and reads them back so they survive
 * recreation. Both save and restore first call the parent saver and then handle the same five keys
 * in the same order. Restore casts each Serializable back to the type its setter expects, so a key
 * renamed on one side alone would lose that value.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.installation.BaseFlowFragment$$StateSaver;
import com.valretro.app.model.ServiceLocationModel;
import com.valretro.app.model.install.froggee.FroggeeChannel;
import com.valretro.app.model.install.froggee.FroggeeInstallDecimalEnumModel;
import com.valretro.app.model.install.froggee.FroggeeModel;

import java.util.HashMap;

public class FroggeeInstallDecimalSelectorFragment$$StateSaver<T extends FroggeeInstallDecimalSelectorFragment>
        extends BaseFlowFragment$$StateSaver<T> {

    /**
     * This map stays empty in this class and is only handed to the helper; since both are static,
     * all instances share them.
     */
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    /**
     * The helper's name is the fragment's canonical class name plus the same suffix this class
     * carries.
     */
    private static final InjectionHelper HELPER = new InjectionHelper(FroggeeInstallDecimalSelectorFragment.class.getCanonicalName() + "$$StateSaver", BUNDLERS);

    @Override
    public void save(T obj, Bundle outState) {
        super.save(obj, outState);
        HELPER.putBoolean(outState, "Update", obj.isUpdate());
        HELPER.putSerializable(outState, "ServiceLocation", obj.getServiceLocation());
        HELPER.putSerializable(outState, "ChannelSetup", obj.getChannelSetup());
        HELPER.putSerializable(outState, "Selected", obj.getSelected());
        HELPER.putSerializable(outState, "froggeeModel", obj.froggeeModel);
    }

    @Override
    public void restore(T obj, Bundle savedState) {
        super.restore(obj, savedState);
        obj.setUpdate(HELPER.getBoolean(savedState, "Update"));
        obj.setServiceLocation((ServiceLocationModel) HELPER.getSerializable(savedState, "ServiceLocation"));
        obj.setChannelSetup((FroggeeChannel) HELPER.getSerializable(savedState, "ChannelSetup"));
        obj.setSelected((FroggeeInstallDecimalEnumModel) HELPER.getSerializable(savedState, "Selected"));
        obj.froggeeModel = (FroggeeModel) HELPER.getSerializable(savedState, "froggeeModel");
    }
}
