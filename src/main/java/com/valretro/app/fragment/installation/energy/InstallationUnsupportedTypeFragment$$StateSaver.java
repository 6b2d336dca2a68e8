/*
 * Saves and restores the mode and service location of InstallationUnsupportedTypeFragment in a
 * Bundle through the android-state InjectionHelper, after the parent saver has handled the
 * base-class state. The mode enum is stored as a Serializable, and the keys written in save must
 * stay identical to those read in restore.
 */
package com.valretro.app.fragment.installation.energy;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.installation.BaseFlowFragment$$StateSaver;
import com.valretro.app.model.ServiceLocationModel;

import java.util.HashMap;

public class InstallationUnsupportedTypeFragment$$StateSaver<T extends InstallationUnsupportedTypeFragment>
        extends BaseFlowFragment$$StateSaver<T> {

    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper(
            "com.valretro.app.fragment.installation.energy.InstallationUnsupportedTypeFragment$$StateSaver",
            BUNDLERS);

    @Override
    public void save(T target, Bundle state) {
        super.save(target, state);
        HELPER.putSerializable(state, "mode", target.mode);
        HELPER.putSerializable(state, "ServiceLocation", target.getServiceLocation());
    }

    @Override
    public void restore(T target, Bundle state) {
        super.restore(target, state);
        // The cast depends on the enum being Serializable. The restored mode decides which cancel
        // text the fragment shows.
        target.mode = (InstallationUnsupportedTypeModeEnumModel) HELPER.getSerializable(state, "mode");
        target.setServiceLocation((ServiceLocationModel) HELPER.getSerializable(state, "ServiceLocation"));
    }
}
