package com.valretro.app.util.ble

import java.io.Closeable
import java.io.IOException
import java.io.OutputStream

/**
 * The writing counterpart of LittleEndianInputStream: multi-byte values go low byte first.
 */
class LittleEndianOutputStream(private val output: OutputStream) : Closeable {

    @Throws(IOException::class)
    fun writeUByte(value: Int) {
        output.write(value and 0xFF)
    }

    @Throws(IOException::class)
    fun writeUInt(value: Int) {
        // 1 is written as 01 00 00 00.
        for (shift in 0..24 step 8) {
            output.write((value shr shift) and 0xFF)
        }
    }

    @Throws(IOException::class)
    override fun close() {
        output.close()
    }
}
