/*
 * Persists a fragment's selected device and input channel across recreation by writing them into
 * an Android Bundle and reading them back. The parent saver handles the base flow fragment's own
 * fields first, in both directions. The "device" and "input" keys must match between save and
 * restore.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.installation.BaseFlowFragment$$StateSaver;
import com.valretro.app.model.DeviceModel;
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel;

import java.util.HashMap;

public class AddInputModuleInputStateFragment$$StateSaver<T extends AddInputModuleInputStateFragment>
        extends BaseFlowFragment$$StateSaver<T> {
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper("com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule.AddInputModuleInputStateFragment$$StateSaver", BUNDLERS);

    @Override
    public void save(T target, Bundle state) {
        // Base fields go into the same bundle first, so restore must call super in the same order.
        super.save(target, state);
        HELPER.putSerializable(state, "device", target.device);
        HELPER.putSerializable(state, "input", target.input);
    }

    @Override
    public void restore(T target, Bundle savedState) {
        super.restore(target, savedState);
        // These casts rely on save having stored these exact types under the same keys.
        target.device = (DeviceModel) HELPER.getSerializable(savedState, "device");
        target.input = (InputModuleInputChannelModel) HELPER.getSerializable(savedState, "input");
    }
}
