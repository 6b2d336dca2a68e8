/*
 * Declares an empty class that holds no state and has no methods.
 */
package com.valretro.app.util.ble

class SensorReadingModel
