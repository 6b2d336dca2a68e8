/*
 * Serializable holder for a circuit type and an alreadyMeasuredByGrid flag, both defaulting to
 * null so it can start empty.
 */
package com.valretro.app.model.install

class InfinityHighLevelSubcircuitModel(

    var type: InfinityCircuitTypeEnumModel? = null,

    var alreadyMeasuredByGrid: Boolean? = null

) : java.io.Serializable {
    override fun toString(): String {
        return "InfinityHighLevelSubcircuitModel(type=$type, alreadyMeasuredByGrid=$alreadyMeasuredByGrid)"
    }
}
