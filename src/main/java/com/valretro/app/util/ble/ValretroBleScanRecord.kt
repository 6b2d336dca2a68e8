package com.valretro.app.util.ble

import java.util.Arrays

class ValretroBleScanRecord(data: ByteArray) {

    private val FROGGEE_SERVICE = byteArrayOf(0x23.toByte(), 0x15.toByte())

    private val records: List<AdRecord> = AdRecord.parseScanRecord(data)

    class AdRecord(val type: Int, val data: ByteArray) {
        companion object {
            fun parseScanRecord(scanRecord: ByteArray): List<AdRecord> {
                val records = ArrayList<AdRecord>()
                var index = 0
                while (index < scanRecord.size) {
                    // Each structure starts with a length byte that counts the type byte plus the
                    // payload.
                    val length = scanRecord[index++].toInt() and 0xFF
                    // Done once we run out of records
                    if (length == 0) break
                    // Done if the record does not fit in the remaining data
                    if (index + length > scanRecord.size) break
                    val type = scanRecord[index]
                    // Done if our record isn't a valid type
                    if (type == 0.toByte()) break
                    // The payload skips the type byte, so length 3 gives two data bytes.
                    val data = Arrays.copyOfRange(scanRecord, index + 1, index + length)
                    records.add(AdRecord(type.toInt(), data))
                    // index sits on the type byte, so adding length lands on the next length byte.
                    index += length
                }
                return records
            }
        }

        fun parseAsIBeacon(): ValretroIBeaconAdRecord? {
            // A 25-byte payload with iBeacon type 0x02 and remaining length 0x15 at offsets 2 and 3
            if (data.size == 25 && data[2] == 0x02.toByte() && data[3] == 0x15.toByte()) {
                return ValretroIBeaconAdRecord(data)
            }
            return null
        }
    }

    fun isFroggee(): Boolean {
        for (record in records) {
            // Type 0x03 is the complete list of 16-bit service UUIDs, compared byte for byte with
            // FROGGEE_SERVICE.
            if (record.type == 0x03) {
                if (record.data.contentEquals(FROGGEE_SERVICE)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * The first record that passes the iBeacon check wins, and null means none did.
     */
    fun getIBeaconData(): ValretroIBeaconAdRecord? {
        for (record in records) {
            val beaconData = record.parseAsIBeacon()
            if (beaconData != null) {
                return beaconData
            }
        }
        return null
    }
}
