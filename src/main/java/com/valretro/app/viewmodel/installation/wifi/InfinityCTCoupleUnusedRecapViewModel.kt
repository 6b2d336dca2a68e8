/*
 * Builds the recap rows for a sensor given without any measurement: an upper-cased sensor header,
 * then serial number and location rows, both added even when their value is null. It reuses the
 * coupled recap's button and header strings with its own title and message. The context is used
 * while init fills items and is transient, so it is not kept through serialization.
 */
package com.valretro.app.viewmodel.installation.wifi

import android.content.Context
import com.valretro.app.R
import com.valretro.app.model.install.InfinitySensorModel
import com.valretro.app.viewmodel.base.SuccessItemValueViewModel
import com.valretro.app.viewmodel.base.SuccessItemViewModel
import java.io.Serializable
import java.util.Locale

class InfinityCTCoupleUnusedRecapViewModel(
    context: Context?,
    val sensor: InfinitySensorModel,
    val isDuringInstallation: Boolean? = null
) : BaseInstallSuccessViewModel(), Serializable {
    /**
     * Declared before init so the assignment in init replaces this null.
     */
    @Transient
    override var context: Context? = null
    override val titleResId = R.string.infinity_couple_unused_recap_title
    override val messageResId = R.string.infinity_couple_unused_recap_message
    override val buttonResId = R.string.infinity_couple_recap_primary_button
    override val secondaryButtonResId = R.string.infinity_couple_recap_secundary_button

    init {
        this.context = context
        this.items = ArrayList()

        items.add(
            SuccessItemViewModel(
                context?.getString(
                    R.string.infinity_couple_recap_sensor_title
                )?.toUpperCase(Locale.ROOT)
            )
        )
        items.add(
            SuccessItemValueViewModel(
                titleResId = R.string.infinity_couple_recap_sensor_serial_number,
                value = sensor.serialNumber
            )
        )

        items.add(
            SuccessItemValueViewModel(
                titleResId = R.string.infinity_couple_recap_sensor_location,
                value = sensor.location?.value
            )
        )
    }
}
