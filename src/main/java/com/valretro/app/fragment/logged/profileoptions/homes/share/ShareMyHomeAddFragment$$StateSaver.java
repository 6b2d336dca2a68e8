/*
 * Keeps the fragment's serviceLocation across state saving and restoration. It writes the value
 * into a Bundle as a Serializable under one key and reads it back with a cast, after the base
 * class has handled its own fields.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.share;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.base.BaseValretroFragment$$StateSaver;
import com.valretro.app.model.ServiceLocationModel;

import java.util.HashMap;

public class ShareMyHomeAddFragment$$StateSaver<T extends ShareMyHomeAddFragment>
        extends BaseValretroFragment$$StateSaver<T> {
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper("com.valretro.app.fragment.logged.profileoptions.homes.share.ShareMyHomeAddFragment$$StateSaver",
            BUNDLERS);

    @Override
    public void save(T fragment, Bundle bundle) {
        // Base state is written first, then this fragment's field, so both share one Bundle.
        super.save(fragment, bundle);

        HELPER.putSerializable(bundle, "serviceLocation", fragment.serviceLocation);
    }

    @Override
    public void restore(T fragment, Bundle bundle) {
        super.restore(fragment, bundle);

        // The key must match the one used in save, and the cast assumes the stored value is a
        // ServiceLocationModel.
        fragment.serviceLocation = (ServiceLocationModel) HELPER.getSerializable(bundle, "serviceLocation");
    }
}
