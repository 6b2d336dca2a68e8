/*
 * Serializable holder for one nullable excessive-consumption value.
 */
package com.valretro.app.model.install.froggee

import java.io.Serializable

class FroggeeExcessiveModel(
    var consumption: Double? = null
) : Serializable
