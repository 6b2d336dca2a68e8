/*
 * Holds a single immutable serial number as a data class value.
 */
package com.valretro.app.service.api.method

data class ReplaceCTHubSerialNumberModel(val serialNumber: String)
