/*
 * Saves and restores this fragment's chosen billing option, device, configuration, measurement,
 * phase type and individual-measurement flag in a Bundle, so they survive recreation of the
 * fragment. save and restore first hand off to the base flow fragment's saver. This class's own
 * fields then go through one InjectionHelper named after this class. Each value is written and
 * read under the same string key, so renaming a key on one side only drops that value on restore.
 */
package com.valretro.app.fragment.installation.infinity.highlevel.add;

import android.os.Bundle;
import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.installation.BaseFlowFragment$$StateSaver;
import com.valretro.app.model.DeviceModel;
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel;
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel;
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel;
import java.util.HashMap;

public class InfinityInstallHighLevelBillableFragment$$StateSaver<T extends InfinityInstallHighLevelBillableFragment> extends BaseFlowFragment$$StateSaver<T> {
  private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();

  private static final InjectionHelper HELPER = new InjectionHelper("com.valretro.app.fragment.installation.infinity.highlevel.add.InfinityInstallHighLevelBillableFragment$$StateSaver", BUNDLERS);

  public void save(T target, Bundle state) {
    super.save(target, state);
    // The selection is nullable, so the stored value is null until the user picks an option.
    HELPER.putSerializable(state, "Selected", target.getSelected());
    HELPER.putSerializable(state, "device", target.device);
    HELPER.putSerializable(state, "highLevelConfig", target.highLevelConfig);
    HELPER.putSerializable(state, "measurement", target.measurement);
    HELPER.putSerializable(state, "phaseType", target.phaseType);
    HELPER.putBoolean(state, "isIndividualMeasurement", target.isIndividualMeasurement());
  }

  public void restore(T target, Bundle state) {
    super.restore(target, state);
    // Each read is cast to its field's type, so a value of another type under the same key fails
    // here with a ClassCastException.
    target.setSelected((InfinityHighLevelBillableEnumModel) HELPER.getSerializable(state, "Selected"));
    target.device = ((DeviceModel) HELPER.getSerializable(state, "device"));
    target.highLevelConfig = ((InfinityHighLevelConfigurationModel) HELPER.getSerializable(state, "highLevelConfig"));
    target.measurement = ((InfinityHighLevelMeasurementModel) HELPER.getSerializable(state, "measurement"));
    target.phaseType = ((InfinityPhaseTypeEnumModel) HELPER.getSerializable(state, "phaseType"));
    target.setIndividualMeasurement(HELPER.getBoolean(state, "isIndividualMeasurement"));
  }
}
