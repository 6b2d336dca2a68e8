/*
 * Supplies a tab pager with three ScoreboardDetailItemFragment pages, all built once when the
 * adapter is constructed. Each page gets the same type, grading and survey, plus one period's
 * data. That data comes from the total figures when the type is CONSUMPTION and from the alwaysOn
 * figures for any other type. getPageTitle labels positions 0 to 2 from
 * ScoreboardPeriodTypeEnumModel resources, in the same order as the pages.
 */
package com.valretro.app.adapter.scoreboard

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.valretro.app.fragment.logged.scoreboard.ScoreboardDetailItemFragment
import com.valretro.app.model.ScoreboardGradeEnumModel
import com.valretro.app.model.ScoreboardGradingRangeModel
import com.valretro.app.model.ScoreboardModel
import com.valretro.app.model.ScoreboardPeriodTypeEnumModel
import com.valretro.app.model.ScoreboardTypeEnumModel
import com.valretro.app.model.SurveyModel

/**
 * A null scoreboardModel, or a missing total or alwaysOn, passes null period data to every page.
 */
class ScoreboardDetailTabAdapter(
        val context: Context?,
        fm: FragmentManager,
        scoreboardType: ScoreboardTypeEnumModel,
        scoreboardModel: ScoreboardModel?,
        grading: Map<ScoreboardGradeEnumModel, ScoreboardGradingRangeModel>?,
        survey: SurveyModel
) :
        FragmentStatePagerAdapter(fm) {

    // One page per period: week, month, last 30 days
    private val fragments: Array<ScoreboardDetailItemFragment> = arrayOf(
            ScoreboardDetailItemFragment.newInstance(
                    scoreboardType,
                    if (scoreboardType == ScoreboardTypeEnumModel.CONSUMPTION) scoreboardModel?.total?.week else scoreboardModel?.alwaysOn?.week,
                    grading,
                    survey
            ),
            ScoreboardDetailItemFragment.newInstance(
                    scoreboardType,
                    if (scoreboardType == ScoreboardTypeEnumModel.CONSUMPTION) scoreboardModel?.total?.month else scoreboardModel?.alwaysOn?.month,
                    grading,
                    survey
            ),
            ScoreboardDetailItemFragment.newInstance(
                    scoreboardType,
                    if (scoreboardType == ScoreboardTypeEnumModel.CONSUMPTION) scoreboardModel?.total?.last30Days else scoreboardModel?.alwaysOn?.last30Days,
                    grading,
                    survey
            )
    )

    /**
     * The count is fixed at three. getItem returns the prebuilt instances, and a position outside
     * 0 to 2 would throw ArrayIndexOutOfBoundsException.
     */
    override fun getCount() = fragments.size
    override fun getItem(position: Int) = fragments[position]

    override fun getPageTitle(position: Int): CharSequence {
        // A null context yields empty titles, as does any position above 2.
        return when (position) {
            0 -> context?.resources?.getString(ScoreboardPeriodTypeEnumModel.WEEK.titleResId) ?: ""
            1 -> context?.resources?.getString(ScoreboardPeriodTypeEnumModel.MONTH.titleResId) ?: ""
            2 -> context?.resources?.getString(ScoreboardPeriodTypeEnumModel.LAST_30_DAYS.titleResId) ?: ""
            else -> ""
        }
    }
}
