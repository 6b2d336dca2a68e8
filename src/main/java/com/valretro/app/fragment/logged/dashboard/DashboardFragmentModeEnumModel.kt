/*
 * Two modes for the dashboard fragment, Serializable so a value can be written with Java
 * serialization.
 */
package com.valretro.app.fragment.logged.dashboard

import java.io.Serializable

enum class DashboardFragmentModeEnumModel : Serializable {
    FULL,
    ENTRY
}
