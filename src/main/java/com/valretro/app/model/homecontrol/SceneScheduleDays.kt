/*
 * Serializable weekly schedule: the chosen days plus a nullable vacation flag that defaults to
 * false.
 */
package com.valretro.app.model.homecontrol

import java.io.Serializable

class SceneScheduleDays(var vacation: Boolean? = false, var days: List<DayEnumModel> = mutableListOf()): Serializable
