/*
 * Builds a read-only summary of the whole survey: a title and message, the building type if one is
 * set, the adult and children counts, then every recorded answer under its category header. Values
 * are shown as text via toString, so nothing here edits the survey. Answers are ordered by
 * category ordinal and then answer ordinal, so each category's answers sit together right after
 * its single header.
 */
package com.valretro.app.viewmodel.survey

import com.valretro.app.R
import com.valretro.app.model.SurveyAnswerEnumModel
import com.valretro.app.model.SurveyModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel
import com.valretro.app.viewmodel.base.GeneralValueItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import com.valretro.app.viewmodel.survey.itemview.SurveyCategoryHeaderItemViewModel

import io.reactivex.Observable

class SurveyRecapViewModel(
    survey: SurveyModel,
    observeContinueChanges: Observable<Any>?,
    observeBackChanges: Observable<Any>
) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {

    // list of items ...
    var items: ArrayList<GeneralItemViewModel> = arrayListOf()

    /**
     * In the answer section, a category header is added only if none for that category exists yet;
     * answers A and B in C1 and D in C2 give C1 header, A, B, C2 header, D. The thenBy on ordinal
     * keeps two answers of one category from comparing equal, which would make the sorted map keep
     * only one of them.
     */
    init {
        // welcome
        run {
            // add items ...
            items.add(GeneralBigHeaderItemViewModel(R.string.survey_recap_title))
            // The named argument leaves the paragraph's other parameters at their defaults.
            items.add(GeneralParagraphItemViewModel(paragraphResId = R.string.survey_recap_message))
        }

        // "BUILDING"
        run {
            // get building type
            val buildingType = survey.buildingType

            // add items...
            if (buildingType != null) {
                // When no building type is set the whole section, header included, is left out.
                items.add(
                    GeneralHeaderItemViewModel(R.string.survey_category_building)
                )
                items.add(
                    GeneralItemViewModel(
                        titleResId = buildingType.titleResId,
                        iconResId = buildingType.iconResId
                    )
                )
            }
        }

        // "PROPERTY"
        run {
            // add items ...
            items.add(
                GeneralHeaderItemViewModel(R.string.survey_category_family)
            )
            // Counts are always shown, so a survey with no adults lists "0" rather than hiding the
            // row.
            items.add(
                GeneralValueItemViewModel(
                    titleResId = R.string.survey_family_style_adult,
                    value = survey.numberOfAdults.toString()
                )
            )
            // Children use the same value row as adults, again converted to text with toString.
            items.add(
                GeneralValueItemViewModel(
                    titleResId = R.string.survey_family_style_childeren,
                    value = survey.numberOfChildren.toString()
                )
            )
        }

        // add items ...
        survey.answers.toSortedMap(compareBy<SurveyAnswerEnumModel> { it.category?.ordinal }
            .thenBy { it.ordinal })
            .forEach { queryItem ->

                // does header exist ...
                val existsHeader = items.filterIsInstance(SurveyCategoryHeaderItemViewModel::class.java)
                    .any { queryItem.key.category == it.category }

                // add header ...
                if (!existsHeader) {
                    // add items ...
                    items.add(
                        SurveyCategoryHeaderItemViewModel(queryItem.key.category)
                    )
                }

                // add item ...
                items.add(
                    GeneralValueItemViewModel(
                        titleResId = queryItem.key.nameResId,
                        value = queryItem.value.toString()
                    )
                )
            }

    }
}
