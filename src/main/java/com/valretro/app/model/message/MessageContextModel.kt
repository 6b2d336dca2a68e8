/*
 * Describes what a message refers to, keyed by a required coordinator data type.
 */
package com.valretro.app.model.message

import com.valretro.app.coordinator.base.CoordinatorDataTypeEnumModel

/**
 * Every field except notificationType defaults to null, so callers pass only the details that
 * apply.
 */
data class MessageContextModel(
    val notificationType: CoordinatorDataTypeEnumModel,
    val notificationValueId: String? = null,
    val notificationValue: String? = null,
    val notificationSerialNumber: String? = null,
    val notificationPeriod: String? = null,
    val serviceLocationId: Int? = null,
    val serviceLocationName: String? = null,
    val title: String? = null
)
