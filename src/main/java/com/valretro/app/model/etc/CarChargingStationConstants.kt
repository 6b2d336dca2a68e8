/*
 * String keys for car charging stations: property names, configuration keys for minimum and
 * maximum current, and action identifiers for charging modes and the start, stop, release and
 * limit commands.
 */
package com.valretro.app.model.etc

class CarChargingStationConstants {

    companion object {
        //generic
        const val PROPERTY_PERCENTAGE_LIMIT = "percentageLimit"
        /**
         * These two values equal the percentageLimit and chargingState field names of
         * CarChargingStationChargingStateMqttMessageModel, so keep both sides in step.
         */
        const val PROPERTY_CHARGING_STATE = "chargingState"

        const val CONFIGURATION_PROPERTY_MIN_CURRENT = "etc.smart.device.type.car.charger.config.min.current"
        const val CONFIGURATION_PROPERTY_MAX_CURRENT = "etc.smart.device.type.car.charger.config.max.current"

        const val ACTION_PAUSE_CHARGING_MODE = "pauseCharging"
        const val ACTION_NORMAL_CHARGING_MODE = "normalChargingMode"
        const val ACTION_SMART_CHARGING = "smartCharging"
        const val ACTION_SMART_CHARGING_MODE = "smartChargingMode"

        // Actions
        const val ACTION_SET_PERCENTAGE_LIMIT = "setPercentageLimit"
        const val ACTION_RELEASE_CONNECTOR = "releaseConnector"
        const val ACTION_START_CHARGING = "startCharging"
        const val ACTION_STOP_CHARGING = "stopCharging"
    }
}
