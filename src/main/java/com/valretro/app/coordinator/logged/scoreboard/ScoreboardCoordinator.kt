/*
 * Opens the scoreboard detail screen for one scoreboard type and score type, both fixed when the
 * coordinator is built. Calling start runs the base setup, then adds the detail fragment under its
 * tag with addToBackStack enabled.
 */
package com.valretro.app.coordinator.logged.scoreboard

import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.fragment.logged.scoreboard.ScoreboardDetailFragment
import com.valretro.app.model.ScoreboardDashboardTypeEnumModel
import com.valretro.app.model.ScoreboardTypeEnumModel

class ScoreboardCoordinator(activity: BaseActivity, val type: ScoreboardTypeEnumModel, val scoreType: ScoreboardDashboardTypeEnumModel) : BaseCoordinator(activity) {

    override fun start() {
        super.start()
        showScoreboardDetailFragment()
    }

    /**
     * Show the scoreboard detail fragment for the given type and score type
     */
    private fun showScoreboardDetailFragment() {
        // Both enum values go straight to the fragment factory, and this class keeps no other
        // state.
        start(ScoreboardDetailFragment.newInstance(type, scoreType), ScoreboardDetailFragment.TAG, true)
    }
}
