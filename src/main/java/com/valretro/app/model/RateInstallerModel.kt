/*
 * A rating made of a mutable list of aspect scores and an optional free-text comment.
 */
package com.valretro.app.model

import java.io.Serializable
import java.util.ArrayList

data class RateInstallerModel(
        val aspects: MutableList<RateInstallerAspectModel> = ArrayList(),
        var comment: String? = null
) : Serializable
