/*
 * Parses a 12-byte record of three little-endian four-byte values and renders it as text, with the
 * first value shown as a date.
 */
package com.valretro.app.util.ble.characteristics

import com.valretro.app.util.ble.LittleEndianInputStream
import java.io.ByteArrayInputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class FroggeePulseRecord {
    var recordTime = 0
    var pulseIndex1 = 0
    var pulseIndex2 = 0

    constructor(data: ByteArray) {
        try {
            val input = LittleEndianInputStream(ByteArrayInputStream(data))

            recordTime = input.readUInt()
            pulseIndex1 = input.readUInt()
            pulseIndex2 = input.readUInt()

            input.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun toString(): String {
        val sdf = SimpleDateFormat("MMM dd,yyyy HH:mm:ss")
        // recordTime is treated as seconds since the epoch and scaled to milliseconds. Converting
        // to Long first keeps the multiplication from overflowing Int; for example, 1,600,000,000
        // s becomes 1,600,000,000,000 ms.
        val netDate = Date(recordTime.toLong() * 1000)
        return "FroggeePulseRecord{" +
                "recordTime=" + sdf.format(netDate) +
                ", pulseIndex1=" + pulseIndex1 +
                ", pulseIndex2=" + pulseIndex2 +
                '}'
    }
}
