/*
 * Serializable priority enum with a numeric index per level; ONE maps to 1.
 */
package com.valretro.app.model.etc

import java.io.Serializable

enum class OverloadProtectionPriorityEnumModel(val index: Int) : Serializable {
    ONE(index = 1)
}
