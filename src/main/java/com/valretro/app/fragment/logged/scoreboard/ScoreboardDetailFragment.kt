/*
 * Shows one scoreboard's details as a ViewPager of tabs. Once the base class calls initBehaviour,
 * it fetches the scoreboard, then the survey for the active service location. Only after both
 * arrive does it build the tab adapter and select the tab for selectedPeriod. The two requests run
 * one after the other, both bound to the fragment's lifecycle. A failure in either is shown on a
 * GenericRecyclerView. type, scoreType and selectedPeriod come from newInstance or the state saver
 * and must be set before initBehaviour runs.
 */
package com.valretro.app.fragment.logged.scoreboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.valretro.app.R
import com.valretro.app.adapter.scoreboard.ScoreboardDetailTabAdapter
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.ScoreboardDashboardTypeEnumModel
import com.valretro.app.model.ScoreboardGradeEnumModel
import com.valretro.app.model.ScoreboardGradingRangeModel
import com.valretro.app.model.ScoreboardModel
import com.valretro.app.model.ScoreboardPeriodTypeEnumModel
import com.valretro.app.model.ScoreboardTypeEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getScoreboard
import com.valretro.app.service.api.method.getSurvey
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

class ScoreboardDetailFragment : BaseValretroFragment() {

    companion object {

        /**
         * Calls toString on the companion object, not on a fragment instance.
         */
        val TAG = toString()

        fun newInstance(type: ScoreboardTypeEnumModel,
                        scoreType: ScoreboardDashboardTypeEnumModel
        ): ScoreboardDetailFragment {
            val instance = ScoreboardDetailFragment()
            instance.type = type
            instance.scoreType = scoreType
            // The starting tab comes from the dashboard type's period. For example, a periodType
            // whose ordinal is 1 opens the pager on its second page (see setCurrentItem below).
            instance.selectedPeriod = scoreType.periodType
            return instance
        }
    }

    /**
     * Reading any of these lateinit fields before newInstance or a state restore has set them
     * throws UninitializedPropertyAccessException.
     */
    lateinit var type: ScoreboardTypeEnumModel
    lateinit var scoreType: ScoreboardDashboardTypeEnumModel
    lateinit var selectedPeriod: ScoreboardPeriodTypeEnumModel

    /**
     * Assigned only in the survey success callback, and only while a context is available.
     */
    private lateinit var adapter: ScoreboardDetailTabAdapter
    var grading: Map<ScoreboardGradeEnumModel, ScoreboardGradingRangeModel>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_scoreboard_detail, container, false)
    }

    override fun initBehaviour() {
        super.initBehaviour()
        getScoreboard()
    }

    /**
     * On success the scoreboard is handed straight to getSurvey, so the survey request never
     * starts if the scoreboard request fails.
     */
    private fun getScoreboard() {
        ValretroApi.instance.getScoreboard()
            .bindToLifecycle(this)
            .subscribe(
                { getSurvey(it) },
                { view?.findViewById<GenericRecyclerView>(R.id.fragment_scoreboard_overview_list)!!.error(it) }
            )
    }

    private fun getSurvey(scoreboardModel: ScoreboardModel) {
        // The survey is requested for the id of the service location currently stored in
        // preferences.
        ValretroApi.instance.getSurvey(ValretroPreferenceModel.getActiveServiceLocation().id)
            .bindToLifecycle(this)
            .subscribe(
                { survey ->
                    context?.let {
                        // The grading passed to the tabs comes from the fetched scoreboard model.
                        adapter = ScoreboardDetailTabAdapter(
                                it,
                                childFragmentManager,
                                type, scoreboardModel,
                                scoreboardModel.grading, survey)
                        // The adapter must be set before setCurrentItem; otherwise the pager has
                        // no pages to select.
                        view?.findViewById<ViewPager>(R.id.fragment_scoreboard_detail_viewpager)!!.adapter = adapter
                        // Relies on tab order matching the enum's declaration order. For example,
                        // ordinal 2 selects the third page.
                        view?.findViewById<ViewPager>(R.id.fragment_scoreboard_detail_viewpager)!!.setCurrentItem(selectedPeriod.ordinal)
                    }
                },
                { view?.findViewById<GenericRecyclerView>(R.id.fragment_scoreboard_overview_list)!!.error(it) }
            )
    }
}
