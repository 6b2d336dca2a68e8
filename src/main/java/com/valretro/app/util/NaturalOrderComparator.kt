package com.valretro.app.util

import com.valretro.app.model.etc.SmartDeviceModel

/**
 * Sorts smart devices by name the way people read numbers, so "Charger 2" comes before
 * "Charger 10". Letters compare without case; a missing name counts as empty.
 */
open class NaturalOrderComparator : Comparator<SmartDeviceModel> {

    private val chunks = Regex("\\d+|\\D+")

    override fun compare(left: SmartDeviceModel, right: SmartDeviceModel): Int {
        val leftChunks = chunks.findAll(left.name ?: "").map { it.value }.toList()
        val rightChunks = chunks.findAll(right.name ?: "").map { it.value }.toList()

        for ((leftChunk, rightChunk) in leftChunks.zip(rightChunks)) {
            val result = if (leftChunk[0].isDigit() && rightChunk[0].isDigit()) {
                leftChunk.toBigInteger().compareTo(rightChunk.toBigInteger())
            } else {
                leftChunk.compareTo(rightChunk, ignoreCase = true)
            }
            if (result != 0) return result
        }
        return leftChunks.size - rightChunks.size
    }
}
