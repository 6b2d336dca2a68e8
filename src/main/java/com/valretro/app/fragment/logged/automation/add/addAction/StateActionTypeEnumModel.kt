/*
 * Enum with two constants, marked Serializable so values fit in Bundles.
 */
package com.valretro.app.fragment.logged.automation.add.addAction

import java.io.Serializable

enum class StateActionTypeEnumModel : Serializable {
    INITIAL_ACTION,
    RETURN_ACTION,
}
