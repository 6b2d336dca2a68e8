/*
 * State-saving hooks for SelectBottomSheetFragment. save writes two values into the Bundle and
 * restore reads them back under the same keys, so the keys must match in both.
 */
package com.valretro.app.fragment.base.bottomsheet;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class SelectBottomSheetFragment$$StateSaver<T extends SelectBottomSheetFragment> extends Injector.Object<T> {
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper(
            "com.valretro.app.fragment.base.bottomsheet.SelectBottomSheetFragment$$StateSaver", BUNDLERS);

    @Override
    public void save(T fragment, Bundle bundle) {
        // values is written as a Serializable enum array, so it can be set again after the
        // fragment is recreated.
        HELPER.putSerializable(bundle, "values", fragment.values);
        HELPER.putBoxedInt(bundle, "TitleResId", fragment.getTitleResId());
    }

    @Override
    public void restore(T fragment, Bundle bundle) {
        // The cast to a raw Enum array matches the erased Array<E> of the Kotlin field.
        fragment.values = (Enum[]) HELPER.getSerializable(bundle, "values");
        fragment.setTitleResId(HELPER.getBoxedInt(bundle, "TitleResId"));
    }
}
