/*
 * Saves and restores ManageRatesFragment's serviceLocation through a Bundle with the android-state
 * library. Each method first lets the base fragment's saver handle its fields, then writes or
 * reads the location as a Serializable under the key "serviceLocation". Both methods must use the
 * same key, and restore casts the stored value back to ServiceLocationModel.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.tariffs.rates;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.base.BaseValretroFragment$$StateSaver;
import com.valretro.app.model.ServiceLocationModel;

import java.util.HashMap;

public class ManageRatesFragment$$StateSaver<T extends ManageRatesFragment> extends BaseValretroFragment$$StateSaver<T> {
  private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final InjectionHelper HELPER = new InjectionHelper("com.valretro.app.fragment.logged.profileoptions.homes.tariffs.rates.ManageRatesFragment$$StateSaver", BUNDLERS);

  @Override
  public void save(T fragment, Bundle bundle) {
    super.save(fragment, bundle);
    HELPER.putSerializable(bundle, "serviceLocation", fragment.serviceLocation);
  }

  @Override
  public void restore(T fragment, Bundle bundle) {
    super.restore(fragment, bundle);
    fragment.serviceLocation = (ServiceLocationModel) HELPER.getSerializable(bundle, "serviceLocation");
  }
}
