/*
 * Writes the fragment's smartDevice and schedule into the state bundle and reads them back on
 * restore, after the flow base saver has written and read its own state. Both values are stored as
 * Serializable and cast back to their model types.
 */
package com.valretro.app.fragment.logged.etc.operatingwindows;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.installation.BaseFlowFragment$$StateSaver;
import com.valretro.app.model.etc.LoadManagementScheduleModel;
import com.valretro.app.model.etc.SmartDeviceModel;

import java.util.HashMap;

/**
 * The state library finds this saver by the fragment's class name with $$StateSaver appended, so
 * the two names must change together.
 */
public class ETCOperatingWindowScheduleAddFragment$$StateSaver<T extends ETCOperatingWindowScheduleAddFragment> extends BaseFlowFragment$$StateSaver<T> {

    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper(
            "com.valretro.app.fragment.logged.etc.operatingwindows.ETCOperatingWindowScheduleAddFragment$$StateSaver",
            BUNDLERS
    );

    @Override
    public void save(T inState, Bundle outState) {
        super.save(inState, outState);
        // Lateinit fields are read as fields, so an unset one saves as null instead of throwing.
        HELPER.putSerializable(outState, "smartDevice", inState.smartDevice);
        HELPER.putSerializable(outState, "schedule", inState.schedule);
    }

    @Override
    public void restore(T target, Bundle savedState) {
        super.restore(target, savedState);
        target.smartDevice = (SmartDeviceModel) HELPER.getSerializable(savedState, "smartDevice");
        target.schedule = (LoadManagementScheduleModel) HELPER.getSerializable(savedState, "schedule");
    }
}
