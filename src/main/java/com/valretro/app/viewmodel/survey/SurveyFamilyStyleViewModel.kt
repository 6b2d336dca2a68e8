/*
 * Builds a three-row list for the family step of the survey: a big title, then increase/decrease
 * rows for adults and children, seeded from the survey's current counts. Nothing is written back
 * to the survey here; each row calls the callback passed in for it, so the caller decides how the
 * new value is stored.
 */
package com.valretro.app.viewmodel.survey

import com.valretro.app.R
import com.valretro.app.model.SurveyModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralIncreaseDecreaseItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class SurveyFamilyStyleViewModel(
    survey: SurveyModel,
    observeContinueChanges: Observable<Any>?,
    observeBackChanges: Observable<Any>,
    onChangeNumberOfAdults: (value: Int) -> Unit,
    onChangedNumberOfChildren: (value: Int) -> Unit
) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {

    // list of items ...
    var items: ArrayList<GeneralItemViewModel> = arrayListOf()

    init {
        // "PROPERTY"
        run {
            items.add(
                GeneralBigHeaderItemViewModel(R.string.survey_family_style_title)
            )
            // Named arguments let the adult row skip the description that the children row passes
            // positionally.
            items.add(
                GeneralIncreaseDecreaseItemViewModel(
                    R.string.survey_family_style_adult,
                    number = survey.numberOfAdults,
                    numberChangedMethod = onChangeNumberOfAdults
                )
            )
            // Arguments here are positional: title, description, starting number, then the change
            // callback.
            items.add(
                GeneralIncreaseDecreaseItemViewModel(
                    R.string.survey_family_style_childeren,
                    R.string.survey_family_style_childeren_description,
                    survey.numberOfChildren,
                    onChangedNumberOfChildren
                )
            )
        }
    }
}
