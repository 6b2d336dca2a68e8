/*
 * Builds, once at construction, the ordered list of rows a success screen shows to recap one
 * measurement and the sensor it uses. The rows are an upper-cased sensor header with serial number
 * and location, then a measurement header followed by name, type, export, category, circuit type,
 * phase and clamp type rows. Strings are resolved through the passed context while items is
 * filled, so the rows hold finished text. The context is transient, so it is null again after the
 * object is deserialized. Several rows are left out when their source value is missing.
 */
package com.valretro.app.viewmodel.installation.wifi

import android.content.Context
import com.valretro.app.R
import com.valretro.app.safeLet
import com.valretro.app.model.install.InfinityMeasurementModel
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel
import com.valretro.app.model.install.InfinitySensorTypeEnumModel
import com.valretro.app.viewmodel.base.SuccessItemValueViewModel
import com.valretro.app.viewmodel.base.SuccessItemViewModel
import java.io.Serializable
import java.util.Locale

class InfinityCTCoupleRecapViewModel(
    context: Context?,
    val phaseType: InfinityPhaseTypeEnumModel,
    val measurement: InfinityMeasurementModel,
    val isDuringInstallation: Boolean? = null
) : BaseInstallSuccessViewModel(), Serializable {
    /**
     * Kotlin runs this initializer before the init block below, so the assignment in init is what
     * keeps the constructor's context; moving this declaration after init would leave it null.
     */
    @Transient
    override var context: Context? = null
    override val titleResId = R.string.infinity_couple_recap_title
    override val messageResId = R.string.infinity_couple_recap_message
    override val buttonResId = R.string.infinity_couple_recap_primary_button
    override val secondaryButtonResId = R.string.infinity_couple_recap_secundary_button

    init {
        this.context = context
        this.items = ArrayList()

        // Upper-casing with Locale.ROOT gives the same header whatever the device language,
        // avoiding locale rules such as the Turkish dotted i; with a null context the header text
        // is null.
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
                value = measurement.sensor?.serialNumber
            )
        )

        items.add(
            SuccessItemValueViewModel(
                titleResId = R.string.infinity_couple_recap_sensor_location,
                value = measurement.sensor?.location?.value
            )
        )

        items.add(
            SuccessItemViewModel(
                context?.getString(
                    R.string.infinity_couple_recap_measurement_title
                )?.toUpperCase(Locale.ROOT)
            )
        )

        // The name row appears only when the measurement has a name, whereas a missing serial
        // number or location above still yields its row with a null value.
        measurement.name?.let { name ->
            items.add(
                SuccessItemValueViewModel(
                    titleResId = R.string.infinity_couple_recap_measurement_name,
                    value = name
                )
            )
        }

        // Unlike the rows below, this row is always added and only its value goes through safeLet,
        // so the type row exists even when no text can be resolved.
        items.add(
            SuccessItemValueViewModel(
                titleResId = R.string.infinity_couple_recap_measuremenet_type,
                value = safeLet(
                    context,
                    measurement.type?.displayName
                ) { context, resId -> context.getString(resId) }
            )
        )

        safeLet(
            context,
            measurement.export?.titleResId
        ) { context, resId ->
            items.add(
                SuccessItemValueViewModel(
                    titleResId = R.string.infinity_couple_recap_measurement_export,
                    value = context.getString(resId)
                )
            )
        }

        safeLet(
            context,
            measurement.category?.titleResId
        ) { context, resId ->
            items.add(
                SuccessItemValueViewModel(
                    titleResId = R.string.infinity_couple_recap_measurement_appliance_category,
                    value = context.getString(resId)
                )
            )
        }

        safeLet(
            context,
            measurement.circuitType?.titleResId
        ) { context, resId ->
            items.add(
                SuccessItemValueViewModel(
                    titleResId = R.string.infinity_couple_recap_measurement_circuit_type,
                    value = context.getString(resId)
                )
            )
        }

        safeLet(
            context,
            measurement.phase?.titleResId
        ) { context, resId ->
            items.add(
                SuccessItemValueViewModel(
                    titleResId = R.string.infinity_couple_recap_measurement_phase,
                    value = context.getString(resId)
                )
            )
        }


        // Clamp type is shown for every sensor type except CLOSED, and also when the sensor is
        // null, since a null type is not equal to CLOSED.
        if (measurement.sensor?.type != InfinitySensorTypeEnumModel.CLOSED) {
            safeLet(
                context,
                measurement.ctType?.titleResId
            ) { context, resId ->
                items.add(
                    SuccessItemValueViewModel(
                        titleResId = R.string.infinity_couple_recap_measurement_clamp_type,
                        value = context.getString(resId)
                    )
                )
            }
        }
    }
}
