/*
 * Chooses the ending: DEVICES shows a recap, SCHEDULES saves immediately.
 */
package com.valretro.app.coordinator.logged.etc.loadmanagement

enum class ETCLoadManagementSetupCoordinatorFlowEnumModel {

    DEVICES,
    SCHEDULES

}
