/*
 * Flow mode carried through the schedule screens, made Serializable.
 */
package com.valretro.app.coordinator.logged.etc.loadmanagement

import java.io.Serializable

enum class ETCLoadManagementScheduleModeEnumModel: Serializable {
    DEFAULT,
    ADD_SINGLE_SCHEDULE
}
