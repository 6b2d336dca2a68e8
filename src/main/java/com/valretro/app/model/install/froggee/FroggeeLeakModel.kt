/*
 * A serializable, mutable holder for an optional hour count.
 */
package com.valretro.app.model.install.froggee

import java.io.Serializable

class FroggeeLeakModel(
    var hours: Int? = null
) : Serializable
