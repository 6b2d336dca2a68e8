/*
 * The states the config check screen switches between while polling.
 */
package com.valretro.app.fragment.installation.infinity.ctinstallation

enum class InfinityInstallConfigCheckStateEnumModel {
    LOADING,
    MATCH,
    MISMATCH
}
