/*
 * Builds the row list for one survey answer category and keeps the shared survey model in step
 * with edits. The constructor adds a big header, then every answer of that category sorted by
 * sub-category, putting a sub-category header before the first answer of each non-DEFAULT
 * sub-category. Each answer row's callback runs changeSurveyAnswer, which stores the number in
 * survey.answers, pushes it into the matching row, then calls update.
 */
package com.valretro.app.viewmodel.survey

import com.valretro.app.model.SurveyAnswerCategoryEnumModel
import com.valretro.app.model.SurveyAnswerEnumModel
import com.valretro.app.model.SurveyAnswerSubCategoryEnumModel
import com.valretro.app.model.SurveyModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import com.valretro.app.viewmodel.survey.itemview.SurveyAnswerItemViewModel
import com.valretro.app.viewmodel.survey.itemview.SurveySubCategoryHeaderItemViewModel

import io.reactivex.Observable

/**
 * survey.answers is written directly on each change, so anyone holding the same SurveyModel
 * already sees the new number when update is invoked.
 */
class BaseSurveyAnswerViewModel(
    category: SurveyAnswerCategoryEnumModel,
    survey: SurveyModel,
    observeContinueChanges: Observable<Any>?,
    observeBackChanges: Observable<Any>?,
    update: (surveyAnswer: SurveyAnswerEnumModel, number: Int) -> Unit
) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {

    // list of items ...
    var items: ArrayList<GeneralItemViewModel> = arrayListOf()

    // change Survey Answers
    private val changeSurveyAnswer = { surveyAnswer: SurveyAnswerEnumModel, number: Int ->
        // change number ...
        survey.answers[surveyAnswer] = number

        // notify change ...
        items.filterIsInstance(SurveyAnswerItemViewModel::class.java)
            .first { it.surveyAnswer == surveyAnswer }
            .number = number

        // notify change ...
        update(surveyAnswer, number)
    }

    /**
     * The header check scans rows already added, so two answers in sub-category X give one X
     * header followed by both rows; sortedBy keeps each sub-category's answers adjacent and puts
     * answers with a null subCategory first.
     */
    init {
        // add items ...
        items.add(GeneralBigHeaderItemViewModel(category.getCategoryNameResId()))

        // query data ...
        val queryItems = SurveyAnswerEnumModel.values()
            .filter { it.category == category }
            .sortedBy { it.subCategory?.ordinal }

        // add items ...
        queryItems.forEach { queryItem ->

            // does header exist ...
            val existsHeader = items.filterIsInstance(SurveySubCategoryHeaderItemViewModel::class.java)
                .any { queryItem.subCategory == it.subCategory }

            // add header ...
            if (!existsHeader && queryItem.subCategory != SurveyAnswerSubCategoryEnumModel.DEFAULT) {
                // add items ...
                items.add(
                    SurveySubCategoryHeaderItemViewModel(queryItem.subCategory)
                )
            }

            // add item ...
            items.add(
                SurveyAnswerItemViewModel(
                    queryItem,
                    survey.answers[queryItem]
                ) {
                    // change item ...
                    changeSurveyAnswer(queryItem, it!!)
                }
            )
        }
    }
}
