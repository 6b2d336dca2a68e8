/*
 * A navigation hook with one action, opening the survey; DashboardCoordinator is assigned to this
 * type.
 */
package com.valretro.app.fragment.logged.scoreboard

interface ScoreboardDetailItemNavigationCoordinator{

    fun onGotoSurvey()
}
