/*
 * Writes the install fragment's coordinator mode, device, linked organization, selected
 * installation mode and service location into the Bundle given to save, and reads them back in
 * restore. Both methods first run the base flow fragment's saver and then go through one helper
 * that ties each value to a string key, so save and restore must use the same key for each value.
 */
package com.valretro.app.fragment.installation.energy.init;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.coordinator.installation.InstallCoordinatorModeEnumModel;
import com.valretro.app.fragment.installation.BaseFlowFragment$$StateSaver;
import com.valretro.app.model.DeviceInstallationModeEnumModel;
import com.valretro.app.model.DeviceModel;
import com.valretro.app.model.OrganizationModel;
import com.valretro.app.model.ServiceLocationModel;

import java.util.HashMap;

// This fragment's @State fields, after the base class's; an unset lateinit field saves as null.
public class InstallNormalOrModbusTCPFragment$$StateSaver<T extends InstallNormalOrModbusTCPFragment> extends BaseFlowFragment$$StateSaver<T> {

    /**
     * Holds custom bundlers by field name; nothing here adds one, so every value goes through the
     * helper's built-in Serializable calls.
     */
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    /**
     * Prefixes every key with this class name, which keeps these entries apart from those the base
     * saver writes into the same Bundle.
     */
    private static final InjectionHelper HELPER = new InjectionHelper(
            "com.valretro.app.fragment.installation.energy.init.InstallNormalOrModbusTCPFragment$$StateSaver",
            BUNDLERS
    );

    @Override
    public void save(T inState, Bundle outState) {
        super.save(inState, outState);

        HELPER.putSerializable(outState, "coordinatorMode", inState.coordinatorMode);
        HELPER.putSerializable(outState, "device", inState.device);
        HELPER.putSerializable(outState, "linkedOrganization", inState.getLinkedOrganization());
        HELPER.putSerializable(outState, "selected", inState.getSelected());
        HELPER.putSerializable(outState, "serviceLocation", inState.getServiceLocation());
    }

    @Override
    public void restore(T target, Bundle savedState) {
        super.restore(target, savedState);

        // A key absent from the Bundle sets the field to null, and a value of another type throws
        // ClassCastException at the cast.
        target.coordinatorMode = (InstallCoordinatorModeEnumModel) HELPER.getSerializable(savedState, "coordinatorMode");
        target.device = (DeviceModel) HELPER.getSerializable(savedState, "device");
        target.setLinkedOrganization((OrganizationModel) HELPER.getSerializable(savedState, "linkedOrganization"));
        target.setSelected((DeviceInstallationModeEnumModel) HELPER.getSerializable(savedState, "selected"));
        target.setServiceLocation((ServiceLocationModel) HELPER.getSerializable(savedState, "serviceLocation"));
    }
}
