package com.valretro.app.viewmodel.survey

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

/**
 * Supplies the fixed title, description and image resources for the survey's opening screen; it
 * adds no rows or state of its own and only passes the continue and back streams on to
 * BaseProgressViewModel.
 */
class SurveyWelcomeViewModel(
    observeContinueChanges: Observable<Any>,
    observeBackChanges: Observable<Any>?
) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {

    // title ...
    @StringRes
    val titleResId = R.string.survey_intro_title

    // body ...
    @StringRes
    val bodyResId = R.string.survey_intro_description

    // icon ...
    @DrawableRes
    val iconResId = R.drawable.img_survey
}
