/*
 * Progress and failure states for updating a froggee's MAC address.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.froggee

enum class FroggeeUpdateMacState {
    INITIAL,
    START,
    CONNECTING,
    UPDATING,
    SUCCESS,
    CONNECTING_FAILED,
    UPDATING_FAILED,
    NO_LOCATION_PERMISSION,
    NO_LOCATION_SERVICE
}
