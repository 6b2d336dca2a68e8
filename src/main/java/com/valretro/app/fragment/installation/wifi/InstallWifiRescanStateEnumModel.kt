/*
 * The two layouts that InstallWifiRescanFragment.updateLayout switches between.
 */
package com.valretro.app.fragment.installation.wifi

enum class InstallWifiRescanStateEnumModel {
    LOADING, RESULTS
}
