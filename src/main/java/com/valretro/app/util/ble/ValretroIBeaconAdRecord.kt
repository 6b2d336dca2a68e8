package com.valretro.app.util.ble

/**
 * The 25-byte manufacturer data of an advertisement that passed the iBeacon check.
 */
class ValretroIBeaconAdRecord(val data: ByteArray)
