/*
 * Writes and reads back the fragment's service location through the instance-state bundle. Each
 * direction first calls the base saver so inherited state is handled, then stores one serializable
 * entry under the key "serviceLocation". The key strings in save and restore must stay identical.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.rates;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.base.BaseValretroFragment$$StateSaver;
import com.valretro.app.model.ServiceLocationModel;

import java.util.HashMap;

public class EnergyRateListFragment$$StateSaver<T extends EnergyRateListFragment>
        extends BaseValretroFragment$$StateSaver<T> {
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper("com.valretro.app.fragment.logged.profileoptions.homes.rates.EnergyRateListFragment$$StateSaver",
            BUNDLERS);

    @Override
    public void save(T target, Bundle inState) {
        super.save(target, inState);
        HELPER.putSerializable(inState, "serviceLocation", target.serviceLocation);
    }

    @Override
    public void restore(T target, Bundle savedState) {
        super.restore(target, savedState);
        // The bundle returns a plain Serializable, so the cast to ServiceLocationModel is what
        // restores the field's declared type.
        target.serviceLocation = (ServiceLocationModel) HELPER.getSerializable(savedState, "serviceLocation");
    }
}
