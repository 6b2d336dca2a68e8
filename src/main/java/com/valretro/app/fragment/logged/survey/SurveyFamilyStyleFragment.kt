/*
 * Shows a list where the user enters the household's adult and child counts, then moves on to the
 * kitchen survey. onCreateView installs a SurveyCoordinator built from the host activity with the
 * progress and survey. initViews wires the recycler view and builds the view model from the
 * progress view's button streams. initBehaviour then loads the view model's items and subscribes
 * to continue. The count callbacks write straight into the shared survey, so no copy step is
 * needed before navigating.
 */
package com.valretro.app.fragment.logged.survey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.coordinator.logged.SurveyCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.SurveyModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.survey.SurveyFamilyStyleViewModel
import kotlinx.android.synthetic.main.general_fragment_progress_with_recyclerview.view.*

class SurveyFamilyStyleFragment : BaseFlowFragment<SurveyFamilyStyleViewModel>() {

    override val cancelTextResId: Int = R.string.survey_cancel_message

    override val cancelMethod: () -> Unit = {
        coordinator.onCancel()
    }

    lateinit var survey: SurveyModel

    lateinit var linearLayoutManager: androidx.recyclerview.widget.LinearLayoutManager
    // Handed to the view model, this mutates the survey in place, so survey must already be set
    // when it fires.
    private val onChangedNumberOfAdults: (numberOfAdults: Int) -> Unit = { numberOfAdults ->
        survey.numberOfAdults = numberOfAdults
    }

    private val onChangedNumberOfChildren: (numberOfChildren: Int) -> Unit = { numberOfChildren ->
        survey.numberOfChildren = numberOfChildren
    }

    // Only onCreateView sets this, because newInstance does not, so cancel or continue before then
    // throws.
    lateinit var coordinator: SurveyFamilyStyleNavigationCoordinator
    private var adapter = GeneralListItemAdapter()

    companion object {
        val TAG: String get() = SurveyFamilyStyleFragment.toString()
        fun newInstance(
                progress: GenericProgressModel,
                survey: SurveyModel
        ): SurveyFamilyStyleFragment {
            val fragment = SurveyFamilyStyleFragment()
            fragment.progress = progress
            fragment.survey = survey
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val coordinator = SurveyCoordinator(activity as BaseActivity)
        coordinator.progressModel = progress
        coordinator.surveyModel = survey

        this.coordinator = coordinator
        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    override fun initViews() {
        super.initViews()

        // Created here rather than in initBehaviour, which reads viewModel.items and so depends on
        // this having run first.
        viewModel = SurveyFamilyStyleViewModel(survey, view!!.general_fragment_progress_with_recyclerview_progress.observeContinueChanges, view!!.general_fragment_progress_with_recyclerview_progress.observeBackChanges, onChangedNumberOfAdults, onChangedNumberOfChildren)

        view!!.general_fragment_progress_with_recyclerview_recyclerview.adapter = adapter

        linearLayoutManager = androidx.recyclerview.widget.LinearLayoutManager(activity)
        view!!.general_fragment_progress_with_recyclerview_recyclerview.layoutManager = linearLayoutManager

        val dividerItemDecoration = GeneralItemDecorator(view!!.general_fragment_progress_with_recyclerview_recyclerview.context, dividerResId = R.drawable.list_item_divider_transparent)
        view!!.general_fragment_progress_with_recyclerview_recyclerview.addItemDecoration(dividerItemDecoration)
        view!!.general_fragment_progress_with_recyclerview_progress.updateWithGenericProgressViewContent(progress)
        view!!.general_fragment_progress_with_recyclerview_recyclerview.setErrorView(view!!.general_fragment_progress_with_recyclerview_error)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Replaces the adapter's items wholesale, so a full refresh follows rather than item-level
        // notifications.
        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()

        viewModel.observeContinueChanges?.subscribe {
            // The survey already holds the counts entered through the callbacks, so it is passed
            // on unchanged.
            coordinator.onGotoKitchenSurvey(survey)
        }
    }
}
