/*
 * Saves and restores the single type value of the emitting color question fragment, after the
 * BaseFlowFragment saver has handled the inherited state.
 */
package com.valretro.app.fragment.logged.dashboard.p1s1;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.installation.BaseFlowFragment$$StateSaver;

import java.util.HashMap;

public class P1S1EmittingColorQuestionFragment$$StateSaver<T extends P1S1EmittingColorQuestionFragment> extends BaseFlowFragment$$StateSaver<T> {

    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper(
            "com.valretro.app.fragment.logged.dashboard.p1s1.P1S1EmittingColorQuestionFragment$$StateSaver",
            BUNDLERS
    );

    @Override
    public void save(T target, Bundle state) {
        super.save(target, state);
        // type is read and assigned as a field, under the same key in both methods.
        HELPER.putSerializable(state, "type", target.type);
    }

    @Override
    public void restore(T target, Bundle state) {
        super.restore(target, state);
        // A null passes the cast, while another type throws ClassCastException.
        target.type = (P1S1EmittingColorQuestionType) HELPER.getSerializable(state, "type");
    }
}
