/*
 * One page of the detail pager: a list of scoreboard items for one period. newInstance fills in
 * the type, period, grading and survey. onCreateView creates a DashboardCoordinator for
 * navigation. initViews then sets up the RecyclerView with a linear layout, a divider and an
 * adapter over the items of a ScoreboardDetailItemViewModel, and finally picks the title from the
 * type. The fragment hands itself to the view model as its ScoreboardDetailItemListener. initViews
 * reads coordinator, so onCreateView must have run first.
 */
package com.valretro.app.fragment.logged.scoreboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.scoreboard.ScoreboardAdapter
import com.valretro.app.coordinator.logged.dashboard.DashboardCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.ScoreboardGradeEnumModel
import com.valretro.app.model.ScoreboardGradingRangeModel
import com.valretro.app.model.ScoreboardPeriodModel
import com.valretro.app.model.ScoreboardTypeEnumModel
import com.valretro.app.model.SurveyModel
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.view.recyclerview.decoration.ScoreboardDetailItemDividerItemDecorator
import com.valretro.app.viewmodel.scoreboard.ScoreboardDetailItemViewModel

class ScoreboardDetailItemFragment : BaseValretroFragment(), ScoreboardDetailItemListener {

    /** FACTORY METHODS */
    companion object {
        val TAG = toString()

        fun newInstance(scoreboardType: ScoreboardTypeEnumModel, scoreboardPeriodModel: ScoreboardPeriodModel?,
                        grading: Map<ScoreboardGradeEnumModel, ScoreboardGradingRangeModel>?, survey: SurveyModel): ScoreboardDetailItemFragment {
            val instance = ScoreboardDetailItemFragment()
            instance.scoreboardType = scoreboardType
            instance.scoreboardPeriod = scoreboardPeriodModel
            instance.grading = grading
            instance.survey = survey
            return instance
        }
    }

    /** FIELDS */
    lateinit var scoreboardType: ScoreboardTypeEnumModel
    /**
     * Nullable; when null, the grade passed to the view model is null as well.
     */
    var scoreboardPeriod: ScoreboardPeriodModel? = null
    var grading: Map<ScoreboardGradeEnumModel, ScoreboardGradingRangeModel>? = null

    lateinit var survey: SurveyModel

    /** RECYCLERVIEW */
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Starts as an empty adapter and is replaced in initViews once the items exist.
     */
    private var adapter = ScoreboardAdapter()

    lateinit var coordinator: ScoreboardDetailItemNavigationCoordinator

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The host activity must be a BaseActivity; any other host, or no activity at all, makes
        // this cast throw.
        coordinator = DashboardCoordinator(activity as BaseActivity)
        return inflater.inflate(R.layout.fragment_scoreboard_detail_item, container, false)
    }

    override fun initViews() {
        super.initViews()

        /** RECYCLERVIEW*/
        linearLayoutManager = LinearLayoutManager(activity)

        // Each lookup force-unwraps view, so it throws if the view is not yet created or already
        // destroyed.
        view?.findViewById<GenericRecyclerView>(R.id.fragment_scoreboard_detail_item_list)!!.layoutManager = linearLayoutManager

        // The divider is built with the list's own context.
        val dividerDecoration = ScoreboardDetailItemDividerItemDecorator(view?.findViewById<GenericRecyclerView>(R.id.fragment_scoreboard_detail_item_list)!!.context)
        view?.findViewById<GenericRecyclerView>(R.id.fragment_scoreboard_detail_item_list)!!.addItemDecoration(dividerDecoration)

        // The application context is null if the fragment is not attached to an activity.
        val scoreboardDetailItemViewModel = ScoreboardDetailItemViewModel(
                activity?.applicationContext, this, coordinator, scoreboardType,
                scoreboardPeriod, scoreboardPeriod?.grade, grading, survey)
        val scoreboardDetailItemViewModelItems = scoreboardDetailItemViewModel.items

        // The adapter takes the view model's items at this moment; later changes are not passed
        // on.
        adapter = ScoreboardAdapter(scoreboardDetailItemViewModelItems)
        view?.findViewById<GenericRecyclerView>(R.id.fragment_scoreboard_detail_item_list)!!.adapter = adapter

        /** UI */
        scoreboardType.let {
            // Any type other than these two leaves titleResId as it was.
            when (it) {
                ScoreboardTypeEnumModel.CONSUMPTION -> titleResId = R.string.benchmarking_detail_consumption_title
                ScoreboardTypeEnumModel.ALWAYS_ON -> titleResId = R.string.benchmarking_detail_always_on_title
            }
        }
    }

}
