/*
 * Tells a first pass through this step from one after reconnecting.
 */
package com.valretro.app.fragment.installation.energy.color

import java.io.Serializable

enum class LightEmittingStateEnumModel : Serializable {
    INITIAL,
    AFTER_RECONNECT
}
