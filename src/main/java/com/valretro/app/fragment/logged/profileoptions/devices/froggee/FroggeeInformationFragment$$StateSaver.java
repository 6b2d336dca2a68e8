/*
 * Saves and restores the fragment's froggee model in an instance-state bundle. Each direction
 * first calls the base fragment's saver, so inherited fields are handled before this one.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.froggee;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.base.BaseValretroFragment$$StateSaver;
import com.valretro.app.model.install.froggee.FroggeeModel;

import java.util.HashMap;

public class FroggeeInformationFragment$$StateSaver<T extends FroggeeInformationFragment>
        extends BaseValretroFragment$$StateSaver<T> {
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    /**
     * The helper is keyed by the fragment's class name plus the saver suffix and uses the bundler
     * map, which nothing here fills.
     */
    private static final InjectionHelper HELPER = new InjectionHelper("com.valretro.app.fragment.logged.profileoptions.devices.froggee.FroggeeInformationFragment" + "$$StateSaver", BUNDLERS);

    @Override
    public void save(T target, Bundle state) {
        super.save(target, state);
        HELPER.putSerializable(state, "froggee", target.froggee);
    }

    @Override
    public void restore(T target, Bundle state) {
        super.restore(target, state);
        // Reads with the same key that save wrote; the cast expects the stored value to be a
        // FroggeeModel.
        target.froggee = (FroggeeModel) HELPER.getSerializable(state, "froggee");
    }
}
