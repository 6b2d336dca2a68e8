/*
 * Groups five optional retention settings by data interval plus home control events, each
 * defaulting to null.
 */
package com.valretro.app.model

import java.io.Serializable

data class ServiceLocationRetentionModel(
    var fiveMinuteValues: RetentionModel? = null,
    var hourlyValues: RetentionModel? = null,
    var dailyValues: RetentionModel? = null,
    var monthlyValues: RetentionModel? = null,
    var homeControlEvents: RetentionModel? = null
) :
    Serializable
