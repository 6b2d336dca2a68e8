/*
 * Serializable holder for one nullable alreadyMeasuredByGrid flag that has no default, so callers
 * must pass it.
 */
package com.valretro.app.model.install

class InfinityHighLevelStorageModel(
        var alreadyMeasuredByGrid: Boolean?
) : java.io.Serializable {
    override fun toString(): String {
        return "InfinityHighLevelStorageModel(alreadyMeasuredByGrid=$alreadyMeasuredByGrid)"
    }
}
