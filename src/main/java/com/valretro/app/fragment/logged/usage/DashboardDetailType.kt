/*
 * Serializable kinds of dashboard detail: default, or last 30 days.
 */
package com.valretro.app.fragment.logged.usage

import java.io.Serializable

enum class DashboardDetailType : Serializable {
    DEFAULT,
    LAST_30_DAYS
}
