/*
 * Describes an excess-power trigger: a watt amount lasting a number of minutes, on the given days,
 * between a start time and an end time. All fields are nullable.
 */
package com.valretro.app.model.automation

import com.valretro.app.model.homecontrol.DayEnumModel
import java.io.Serializable

class AutomationWhenExcessAvailable(var numberOfWatts: Int? = null,
                                    var durationMinutes: Int? = null,
                                    var days: List<DayEnumModel>? = null,
                                    var start: AutomationWhenExcessAvailableTimeModel? = null,
                                    var end: AutomationWhenExcessAvailableTimeModel? = null): Serializable
