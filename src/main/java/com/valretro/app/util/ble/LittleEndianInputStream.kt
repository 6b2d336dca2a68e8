/*
 * Reads little-endian integers from a wrapped stream. The two- and four-byte reads combine bytes
 * lowest first and throw EOFException when the stream ends, while the single-byte reads pass the
 * stream's raw result through. Closing it closes the wrapped stream.
 */
package com.valretro.app.util.ble

import java.io.Closeable
import java.io.EOFException
import java.io.IOException
import java.io.InputStream

class LittleEndianInputStream(private val input: InputStream) : Closeable {

    @Throws(IOException::class)
    fun readByte(): Byte {
        return input.read().toByte()
    }

    @Throws(IOException::class)
    fun readUByte(): Int {
        return input.read()
    }

    @Throws(IOException::class)
    fun readShort(): Int {
        // The first byte is the low half, so bytes 0x34 0x12 give 0x1234, and the result is never
        // negative (0 to 65535).
        return readOrThrow() or (readOrThrow() shl 8)
    }

    @Throws(IOException::class)
    fun readUInt(): Int {
        return (readOrThrow() and 0xFF) or
                ((readOrThrow() and 0xFF) shl 8) or
                ((readOrThrow() and 0xFF) shl 16) or
                ((readOrThrow() and 0xFF) shl 24)
    }

    @Throws(IOException::class)
    private fun readOrThrow(): Int {
        val b = input.read()
        if (b < 0) throw EOFException()
        return b
    }

    @Throws(IOException::class)
    override fun close() {
        input.close()
    }
}
