/*
 * Base screen for one category of survey answers: a RecyclerView list built from
 * BaseSurveyAnswerViewModel items, plus the shared progress view and an error view. Subclasses
 * pick the coordinator type C and must set category, survey and coordinator before the views are
 * built, because initViews passes category and survey into the view model. The view model receives
 * an update callback that stores an answer's value in survey.answers and redraws the list. Since
 * survey is a @State field, those answers are saved with the fragment. initBehaviour then gives
 * the view model's items to the adapter, so it depends on initViews having created the view model
 * first.
 */
package com.valretro.app.fragment.logged.survey.answer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.SurveyAnswerCategoryEnumModel
import com.valretro.app.model.SurveyModel
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.survey.BaseSurveyAnswerViewModel
import kotlinx.android.synthetic.main.general_fragment_progress_with_recyclerview.*

open class BaseSurveyAnswerFragment<C : BaseSurveyKitchenAnswerNavigationCoordinator> :
    BaseFlowFragment<BaseSurveyAnswerViewModel>() {
    //region [ Properties - StateSaved ]
    @State
    lateinit var category: SurveyAnswerCategoryEnumModel

    @State
    lateinit var survey: SurveyModel
    //endregion

    //region [ Properties ]
    lateinit var coordinator: C
    // Assigned in initViews; reading it earlier throws UninitializedPropertyAccessException.
    lateinit var linearLayoutManager: LinearLayoutManager
    //endregion

    //region [ Properties - Private ]
    private var adapter = GeneralListItemAdapter()
    //endregion

    //region [ Methods ]
    //region [ Methods - Lifecycle ]
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }
    //endregion

    //region [ Initialization ]
    override fun initViews() {
        super.initViews()

        // The update callback writes the value under the answer key, replacing any earlier value
        // for it, then redraws the whole list because changed rows are not tracked.
        viewModel = BaseSurveyAnswerViewModel(
            category,
            survey,
            general_fragment_progress_with_recyclerview_progress.observeContinueChanges,
            general_fragment_progress_with_recyclerview_progress.observeBackChanges,
            update = { answer, value ->
                this.survey.answers[answer] = value

                adapter.notifyDataSetChanged()
            }
        )

        general_fragment_progress_with_recyclerview_recyclerview.adapter = adapter
        linearLayoutManager = LinearLayoutManager(activity)
        general_fragment_progress_with_recyclerview_recyclerview.layoutManager = linearLayoutManager
        general_fragment_progress_with_recyclerview_recyclerview.addItemDecoration(
            GeneralItemDecorator(
                general_fragment_progress_with_recyclerview_recyclerview.context,
                dividerResId = R.drawable.list_item_divider_transparent
            )
        )


        general_fragment_progress_with_recyclerview_progress.updateWithGenericProgressViewContent(progress)

        // Shows the error view in place of the list when the recycler view reports an error.
        general_fragment_progress_with_recyclerview_recyclerview.setErrorView(general_fragment_progress_with_recyclerview_error)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()
    }
    //endregion

    //region [ Methods - Navigation ]
    override val cancelMethod: () -> Unit = {
        coordinator.onCancel()
    }

    override val cancelTextResId: Int
        get() = R.string.survey_cancel_message
    //endregion
    //endregion
}
