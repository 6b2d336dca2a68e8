/*
 * Keeps only the material screen's service location across a saved instance state, on top of what
 * the base flow fragment's saver stores. save and restore both call the base saver first and use
 * the one "ServiceLocation" key.
 */
package com.valretro.app.fragment.installation.froggee.intro;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.installation.BaseFlowFragment$$StateSaver;
import com.valretro.app.model.ServiceLocationModel;

import java.util.HashMap;

public class FroggeeInstallMaterialFragment$$StateSaver<T extends FroggeeInstallMaterialFragment> extends BaseFlowFragment$$StateSaver<T> {

    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper(
            "com.valretro.app.fragment.installation.froggee.intro.FroggeeInstallMaterialFragment$$StateSaver",
            BUNDLERS
    );

    @Override
    public void save(T inState, Bundle outState) {
        super.save(inState, outState);
        HELPER.putSerializable(outState, "ServiceLocation", inState.getServiceLocation());
    }

    @Override
    public void restore(T target, Bundle savedState) {
        super.restore(target, savedState);
        // An absent key passes null into the service location setter.
        target.setServiceLocation((ServiceLocationModel) HELPER.getSerializable(savedState, "ServiceLocation"));
    }
}
