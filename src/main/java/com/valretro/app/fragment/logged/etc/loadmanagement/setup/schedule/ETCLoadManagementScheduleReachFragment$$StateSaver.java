/*
 * Saves and restores the reach step's mode, schedule and smart device across fragment recreation
 * by writing each field into the Bundle as a Serializable. The keys match the field names, and
 * restore reads the same three keys back and casts them to each field's type. Both methods call
 * the base saver first, so the base flow fragment's state is handled before these fields.
 */
package com.valretro.app.fragment.logged.etc.loadmanagement.setup.schedule;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.coordinator.logged.etc.loadmanagement.ETCLoadManagementScheduleModeEnumModel;
import com.valretro.app.fragment.installation.BaseFlowFragment$$StateSaver;
import com.valretro.app.model.etc.LoadManagementScheduleModel;
import com.valretro.app.model.etc.SmartDeviceModel;

import java.util.HashMap;

public class ETCLoadManagementScheduleReachFragment$$StateSaver<T extends ETCLoadManagementScheduleReachFragment>
        extends BaseFlowFragment$$StateSaver<T> {

    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();

    private static final InjectionHelper HELPER = new InjectionHelper(
            "com.valretro.app.fragment.logged.etc.loadmanagement.setup.schedule.ETCLoadManagementScheduleReachFragment$$StateSaver",
            BUNDLERS
    );

    @Override
    public void save(T fragment, Bundle bundle) {
        super.save(fragment, bundle);

        HELPER.putSerializable(bundle, "mode", fragment.mode);
        HELPER.putSerializable(bundle, "schedule", fragment.schedule);
        HELPER.putSerializable(bundle, "smartDevice", fragment.smartDevice);
    }

    @Override
    public void restore(T fragment, Bundle bundle) {
        super.restore(fragment, bundle);

        // Each cast must match the type written under that key in save, so renaming a key or
        // changing a field type means changing both methods together.
        fragment.mode = (ETCLoadManagementScheduleModeEnumModel) HELPER.getSerializable(bundle, "mode");
        fragment.schedule = (LoadManagementScheduleModel) HELPER.getSerializable(bundle, "schedule");
        fragment.smartDevice = (SmartDeviceModel) HELPER.getSerializable(bundle, "smartDevice");
    }

}
