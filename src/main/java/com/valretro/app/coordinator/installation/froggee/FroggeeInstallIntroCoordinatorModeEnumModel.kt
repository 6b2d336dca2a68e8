/*
 * Defines three fixed mode constants; callers pick one and compare it by identity.
 */
package com.valretro.app.coordinator.installation.froggee

enum class FroggeeInstallIntroCoordinatorModeEnumModel {
    STAND_ALONE,
    STAND_ALONE_WITH_UNSUPPORTED_MONITOR,
    NOT_STAND_ALONE
}
