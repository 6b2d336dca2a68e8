/*
 * Saves and restores the fragment's appliance id and usages configuration across state loss
 * through the state-saving library's bundle helper. The parent saver runs first in both
 * directions, and each value is written and read back under the same key.
 */
package com.valretro.app.fragment.logged.appliance;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.base.BaseValretroFragment$$StateSaver;
import com.valretro.app.model.usage.UsagesConfigurationModel;

import java.util.HashMap;

public class ApplianceDetailItemFragment$$StateSaver<T extends ApplianceDetailItemFragment>
        extends BaseValretroFragment$$StateSaver<T> {

    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper("com.valretro.app.fragment.logged.appliance.ApplianceDetailItemFragment$$StateSaver", BUNDLERS);

    @Override
    public void save(T object, Bundle bundle) {
        super.save(object, bundle);

        HELPER.putSerializable(bundle, "usagesConfiguration", object.usagesConfiguration);
        HELPER.putString(bundle, "applianceId", object.applianceId);
    }

    @Override
    public void restore(T object, Bundle bundle) {
        super.restore(object, bundle);

        // The value comes back as a plain Serializable, so it is cast back to the model type. The
        // key must match the one used in save.
        object.usagesConfiguration = (UsagesConfigurationModel) HELPER.getSerializable(bundle, "usagesConfiguration");
        object.applianceId = HELPER.getString(bundle, "applianceId");
    }

}
