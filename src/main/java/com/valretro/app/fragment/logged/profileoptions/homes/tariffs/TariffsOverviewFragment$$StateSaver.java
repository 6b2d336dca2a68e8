/*
 * Keeps the fragment's service location across state saving and restoring by writing it into the
 * Bundle as a serializable value under the key "serviceLocation". Both save and restore call the
 * base fragment's saver first, then handle this one field, so the key used in save and restore
 * must stay identical.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.tariffs;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.base.BaseValretroFragment$$StateSaver;
import com.valretro.app.model.ServiceLocationModel;

import java.util.HashMap;

public class TariffsOverviewFragment$$StateSaver<T extends TariffsOverviewFragment>
        extends BaseValretroFragment$$StateSaver<T> {
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper("com.valretro.app.fragment.logged.profileoptions.homes.tariffs.TariffsOverviewFragment$$StateSaver",
            BUNDLERS);

    @Override
    public void save(T fragment, Bundle bundle) {
        super.save(fragment, bundle);
        HELPER.putSerializable(bundle, "serviceLocation", fragment.serviceLocation);
    }

    @Override
    public void restore(T fragment, Bundle bundle) {
        super.restore(fragment, bundle);
        // The cast expects the stored value to be the ServiceLocationModel written by save under
        // the same key.
        fragment.serviceLocation = (ServiceLocationModel) HELPER.getSerializable(bundle, "serviceLocation");
    }
}
