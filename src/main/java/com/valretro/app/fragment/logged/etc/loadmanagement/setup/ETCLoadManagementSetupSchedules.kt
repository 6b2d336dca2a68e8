/*
 * Callbacks for switching a load management schedule, reporting a read-only error and requesting a
 * rebuild.
 */
package com.valretro.app.fragment.logged.etc.loadmanagement.setup

import com.valretro.app.model.etc.LoadManagementScheduleModel

interface ETCLoadManagementSetupSchedules {

    fun didSwitchSchedule(schedule: LoadManagementScheduleModel, isChecked: Boolean)

    fun showReadOnlyError()

    fun rebuild()
}
