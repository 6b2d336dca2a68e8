/*
 * Lists the two logged modes; being Serializable, values can travel in Intent extras or bundles.
 */
package com.valretro.app.activity

import java.io.Serializable

enum class LoggedModeEnumModel: Serializable {
    FULL,
    ENTRY
}
