/*
 * Holds a nullable list of Froggee readings, null by default.
 */
package com.valretro.app.model.install.froggee

class FroggeeData(var readings: List<FroggeeReading>? = null)
