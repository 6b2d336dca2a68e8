/*
 * Range bounded by two optional endpoints, either of which may be absent.
 */
package com.valretro.app.model.etc

import java.io.Serializable

data class PossibleValuesRangeModel (
    val from: PossibleValuesRangeItemModel? = null,
    val to: PossibleValuesRangeItemModel? = null
) : Serializable
