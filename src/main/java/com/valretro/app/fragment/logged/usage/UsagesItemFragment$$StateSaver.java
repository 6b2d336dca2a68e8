/*
 * Saves UsagesItemFragment's usagesConfiguration into a Bundle as a Serializable and puts it back
 * on restore, cast to UsagesConfigurationModel. Both methods run the base fragment saver first.
 * The key "usagesConfiguration" links the two methods and must stay the same in each.
 */
package com.valretro.app.fragment.logged.usage;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.base.BaseValretroFragment$$StateSaver;
import com.valretro.app.model.usage.UsagesConfigurationModel;

import java.util.HashMap;

public class UsagesItemFragment$$StateSaver<T extends UsagesItemFragment> extends BaseValretroFragment$$StateSaver<T> {

    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper(
            "com.valretro.app.fragment.logged.usage.UsagesItemFragment$$StateSaver",
            BUNDLERS
    );

    @Override
    public void save(T target, Bundle state) {
        super.save(target, state);
        HELPER.putSerializable(state, "usagesConfiguration", target.usagesConfiguration);
    }

    @Override
    public void restore(T target, Bundle state) {
        super.restore(target, state);
        // A value of any other type under this key would fail the cast.
        target.usagesConfiguration = (UsagesConfigurationModel) HELPER.getSerializable(state, "usagesConfiguration");
    }
}
