/*
 * Progress states for collecting device readings and uploading them, with their outcomes.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.froggee

enum class FroggeeCollectDataStateEnumModel {
    INITIAL, CONNECTING, COLLECTING, COLLECTING_SUCCEED, COLLECTING_FAILED, EMPTY_READINGS, UPLOADING, UPLOADING_SUCCEED, UPLOADING_FAILED
}
