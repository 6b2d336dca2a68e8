/*
 * Enumerates five item kinds; only the constant names are defined here.
 */
package com.valretro.app.viewmodel.etc

enum class ETCControlAllItemViewModelType {
    SMART_DEVICES,
    SMART_SERVICES,
    OLD_SCENES,
    LOAD_MANAGEMENT,
    NEW_SCENES
}
