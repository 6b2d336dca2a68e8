/*
 * Saves and restores BaseSurveyAnswerFragment's category and survey fields through a Bundle, after
 * the BaseFlowFragment saver has run. Both are written as Serializable values under "category" and
 * "survey" and cast back on restore. As a result, the answers recorded in the survey survive
 * fragment recreation together with the chosen category.
 */
package com.valretro.app.fragment.logged.survey.answer;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.fragment.installation.BaseFlowFragment$$StateSaver;
import com.valretro.app.model.SurveyAnswerCategoryEnumModel;
import com.valretro.app.model.SurveyModel;

import java.util.HashMap;

public class BaseSurveyAnswerFragment$$StateSaver<T extends BaseSurveyAnswerFragment<?>> extends BaseFlowFragment$$StateSaver<T> {
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();

    private static final InjectionHelper HELPER = new InjectionHelper(
            "com.valretro.app.fragment.logged.survey.answer.BaseSurveyAnswerFragment$$StateSaver", BUNDLERS);

    @Override
    public void save(T fragment, Bundle outState) {
        super.save(fragment, outState);
        HELPER.putSerializable(outState, "category", fragment.category);
        HELPER.putSerializable(outState, "survey", fragment.survey);
    }

    @Override
    public void restore(T fragment, Bundle savedState) {
        super.restore(fragment, savedState);
        // A mismatched stored type makes this cast throw ClassCastException.
        fragment.category = (SurveyAnswerCategoryEnumModel) HELPER.getSerializable(savedState, "category");
        fragment.survey = (SurveyModel) HELPER.getSerializable(savedState, "survey");
    }
}
