/*
 * Holds optional navigation values that can travel between screens as a Serializable, for example
 * in the LoggedActivity intent under COORDINATOR_DATA_KEY. Every field may be null, so readers
 * must check each value they need.
 */
package com.valretro.app.coordinator.base

import com.valretro.app.model.message.MessageContextModel
import java.io.Serializable

class CoordinatorData(val value: String? = null, val valueId: String? = null, val serialNumber: String? = null, val type: CoordinatorDataTypeEnumModel? = null,
                      val period: String? = null, val serviceLocationId: Int? = null, val serviceLocationName: String? = null) : Serializable{

    companion object {
        const val COORDINATOR_DATA_KEY = "coordinator_data_key"
        const val SHORTCUT_DATA_KEY = "shortcut_data_key"
    }

    /**
     * Copies the notification fields of a message context one to one, so a tapped message can be
     * turned straight into navigation data.
     */
    constructor(messageContextModel: MessageContextModel): this(value = messageContextModel.notificationValue, valueId = messageContextModel.notificationValueId,
            serialNumber = messageContextModel.notificationSerialNumber, type = messageContextModel.notificationType, period = messageContextModel.notificationPeriod,
            serviceLocationId = messageContextModel.serviceLocationId, serviceLocationName = messageContextModel.serviceLocationName)
}
