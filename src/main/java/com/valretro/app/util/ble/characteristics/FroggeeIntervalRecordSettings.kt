/*
 * Converts a settings record between its byte form and four integer fields. The constructor reads
 * two four-byte values and then two single bytes, and toByteArray writes them back in that same
 * order, so the two methods must change together.
 */
package com.valretro.app.util.ble.characteristics

import com.valretro.app.util.ble.LittleEndianInputStream
import com.valretro.app.util.ble.LittleEndianOutputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Calendar

class FroggeeIntervalRecordSettings {

    var dayPeriod = 0
    var startTime = 0
    var recordsPerDay = 0
    var recordsLeftInDay = 0

    constructor(bytes: ByteArray) {
        try {
            val input = LittleEndianInputStream(ByteArrayInputStream(bytes))

            dayPeriod = input.readUInt()
            startTime = input.readUInt()
            recordsPerDay = input.readUByte()
            recordsLeftInDay = input.readUByte()

            input.close()
        } catch (e: IOException) {
            // A read failure, such as data shorter than the eight bytes of the two four-byte
            // fields, is only printed. Fields read before the failure keep their values and the
            // rest stay 0.
            e.printStackTrace()
        }
    }

    fun toByteArray(): ByteArray {
        val output = ByteArrayOutputStream()
        val outputStream = LittleEndianOutputStream(output)

        try {
            outputStream.writeUInt(dayPeriod)
            outputStream.writeUInt(startTime)
            outputStream.writeUByte(recordsPerDay)
            outputStream.writeUByte(recordsLeftInDay)
            outputStream.close()
        } catch (e: IOException) {
            throw AssertionError()
        }

        return output.toByteArray()
    }

    fun calculateRecordsLeftInDay(): Int {
        val calendar = Calendar.getInstance()
        val hours = calendar.get(Calendar.HOUR_OF_DAY)

        // Counts the hours left in the day, including the current one. At 15:40 the hour is 15,
        // giving 9, so results run from 1 to 24. The recordsLeftInDay field is not updated.
        return 24 - hours
    }

    override fun toString(): String {
        return "FroggeeIntervalRecordSettings(dayPeriod=$dayPeriod, startTime=$startTime, recordsPerDay=$recordsPerDay, recordsLeftInDay=$recordsLeftInDay)"
    }


    companion object {
        const val DAY_PERIOD = 86400
    }
}
