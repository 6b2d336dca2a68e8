/*
 * Saves and restores the welcome fragment's coordinator mode, device model and service location
 * under the same keys the plug-in step's saver uses. Both methods call the base flow fragment's
 * saver first. The static InjectionHelper writes and reads each value as a Serializable. On
 * restore, the values are cast to the field types and the service location goes through its
 * property setter.
 */
package com.valretro.app.fragment.installation.energy.init;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.coordinator.installation.InstallCoordinatorModeEnumModel;
import com.valretro.app.fragment.installation.BaseFlowFragment$$StateSaver;
import com.valretro.app.model.DeviceModel;
import com.valretro.app.model.ServiceLocationModel;

import java.util.HashMap;

// Saves and restores the fragment's arguments when it is recreated.
public class InstallWelcomeFragment$$StateSaver<T extends InstallWelcomeFragment> extends BaseFlowFragment$$StateSaver<T> {
   @Override
   public void save(T fragment, Bundle outState) {
      super.save(fragment, outState);
      HELPER.putSerializable(outState, "coordinatorMode", fragment.coordinatorMode);
      HELPER.putSerializable(outState, "deviceModel", fragment.deviceModel);
      // Being nullable, the service location is read through its Kotlin getter rather than a
      // field.
      HELPER.putSerializable(outState, "ServiceLocation", fragment.getServiceLocation());
   }

   @Override
   public void restore(T fragment, Bundle savedInstanceState) {
      super.restore(fragment, savedInstanceState);
      fragment.coordinatorMode = (InstallCoordinatorModeEnumModel) HELPER.getSerializable(savedInstanceState, "coordinatorMode");
      fragment.deviceModel = (DeviceModel) HELPER.getSerializable(savedInstanceState, "deviceModel");
      fragment.setServiceLocation((ServiceLocationModel) HELPER.getSerializable(savedInstanceState, "ServiceLocation"));
   }

   private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
   /**
    * This InjectionHelper is named with this class's name and has no custom bundlers.
    */
   private static final InjectionHelper HELPER = new InjectionHelper("com.valretro.app.fragment.installation.energy.init.InstallWelcomeFragment$$StateSaver", BUNDLERS);
}
