package com.valretro.app.viewmodel.homecontrol.scenes.installation.bottomsheet

import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import java.util.Calendar

class SelectTimeViewModel(
    var hour: Int? = null,
    var minutes: Int? = null
) {
    init {
        // A missing hour or minute defaults to the current time in the active service location's
        // time zone, not the device's.
        if (this.hour == null) {
            this.hour = Calendar.getInstance(ValretroPreferenceModel.getActiveServiceLocation().timeZone()).get(Calendar.HOUR_OF_DAY)
        }
        if (this.minutes == null) {
            this.minutes = Calendar.getInstance(ValretroPreferenceModel.getActiveServiceLocation().timeZone()).get(Calendar.MINUTE)
        }
    }
}
