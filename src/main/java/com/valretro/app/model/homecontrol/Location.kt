/*
 * Serializable place record with nullable coordinates that default to zero, an integer radius and
 * a name.
 */
package com.valretro.app.model.homecontrol

import java.io.Serializable

class Location(var latitude: Double? = 0.0,
               var longitude: Double? = 0.0,
               var radius: Int = 0,
               var name: String = "") : Serializable
