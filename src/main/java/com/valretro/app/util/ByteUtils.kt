package com.valretro.app.util

/**
 * Byte conversions for the Bluetooth characteristics, which are little-endian.
 */
class ByteUtils {
    companion object {
        /**
         * Reads up to four bytes, low byte first, e.g. 01 02 gives 0x0201.
         */
        fun toInt(bytes: ByteArray): Int =
            bytes.take(4).foldRight(0) { byte, value -> (value shl 8) or (byte.toInt() and 0xFF) }

        /**
         * Four bytes, low byte first, e.g. 0x0201 gives 01 02 00 00.
         */
        fun intToBytes(value: Int): ByteArray = ByteArray(4) { (value shr (8 * it)).toByte() }
    }
}
