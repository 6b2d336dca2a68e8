/*
 * Records an appliance category and a nullable flag for whether the grid already measures it, and
 * toString prints both fields.
 */
package com.valretro.app.model.install

import com.valretro.app.model.appliance.ApplianceCategoryEnumModel

import java.io.Serializable

class InfinityHighLevelApplianceModel(
    var type: ApplianceCategoryEnumModel? = null,
    var alreadyMeasuredByGrid: Boolean? = null
) : Serializable {
    override fun toString(): String {
        return "InfinityHighLevelApplianceModel(type=$type, alreadyMeasuredByGrid=$alreadyMeasuredByGrid)"
    }
}
