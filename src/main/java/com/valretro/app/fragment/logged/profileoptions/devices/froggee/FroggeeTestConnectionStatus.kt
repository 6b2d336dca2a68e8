/*
 * Signal levels a froggee connection test can report. Each level pairs the image shown for it with
 * the title text shown after a successful test.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.froggee

import com.valretro.app.R

enum class FroggeeTestConnectionStatus(val imageResId: Int, val titleResId: Int) {
    ERROR(R.drawable.if_froggee_connection_error, R.string.froggee_test_connection_status_error),
    LOW(R.drawable.if_froggee_connection_low, R.string.froggee_test_connection_status_low),
    MEDIUM(R.drawable.if_froggee_connection_medium, R.string.froggee_test_connection_status_medium),
    HIGH(R.drawable.if_froggee_connection_high, R.string.froggee_test_connection_status_high)
}
