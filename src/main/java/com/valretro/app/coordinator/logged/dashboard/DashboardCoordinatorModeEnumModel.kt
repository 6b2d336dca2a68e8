/*
 * Enumerates dashboard coordinator modes; Serializable lets a value go into an Android Bundle.
 */
package com.valretro.app.coordinator.logged.dashboard

import java.io.Serializable

enum class DashboardCoordinatorModeEnumModel : Serializable {
  FULL,
  ENTRY
}
