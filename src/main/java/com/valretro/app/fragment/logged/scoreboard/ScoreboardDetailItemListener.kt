/*
 * A single callback for reporting a read-only error to the hosting screen.
 */
package com.valretro.app.fragment.logged.scoreboard

interface ScoreboardDetailItemListener {

    fun showReadOnlyError()
}
