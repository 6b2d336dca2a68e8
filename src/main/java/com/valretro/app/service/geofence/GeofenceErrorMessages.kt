package com.valretro.app.service.geofence

class GeofenceErrorMessages {

    companion object {
        /**
         * Returns an empty string for any error code.
         */
        fun getErrorMessage(errorCode: Int) : String {
            // Not implemented at this moment
            return ""
        }
    }
}
