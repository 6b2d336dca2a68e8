/*
 * Fills a recap screen for a charging controller with a title, a message, two button labels and a
 * list of label/value rows. The rows come from the charging station's name and from each
 * configuration property. Each property's first value is rendered according to its species. The
 * message is rebuilt on every read from the context. It gains an extra paragraph when a high-level
 * measurement value is present.
 */
package com.valretro.app.viewmodel.profileoptions.mydevices.infinity.componentoverview.chargingcontroller

import android.content.Context

import androidx.annotation.StringRes

import com.valretro.app.R
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.etc.ConfigurationPropertySpeciesModel
import com.valretro.app.viewmodel.base.SuccessItemValueViewModel
import com.valretro.app.viewmodel.installation.wifi.BaseInstallSuccessViewModel

import java.io.Serializable

/**
 * Because context is transient, it is skipped by Java serialization and is null after
 * deserialization. A null context makes message empty.
 */
class ACChargingControllerSetupRecapViewModel(
    @Transient override var context: Context?,
    val device: DeviceModel
) : BaseInstallSuccessViewModel(), Serializable {

    // -------------------------------------------------------------------------------------------------
    //  Setup properties & functions
    // -------------------------------------------------------------------------------------------------

    @StringRes
    override val titleResId: Int? = R.string.ac_charging_controller_setup_recap_title

    override val message: String
        get() {
            return context?.let { context ->
                val message = context.getString(R.string.ac_charging_controller_setup_recap_message)
                // Finds the first property of the high-level measurement species and takes its
                // first value's measurement. Any missing link in the chain yields null.
                val highLevelMeasurement = device.chargingController?.chargingStation?.configurationProperties
                    ?.firstOrNull { it.spec?.species == ConfigurationPropertySpeciesModel.HighLevelMeasurementSpecification }
                    ?.values
                    ?.firstOrNull()
                    ?.highLevelMeasurement
                // Example: with a measurement set, the text is the base message, a blank line,
                // then the load message.
                if (highLevelMeasurement != null) {
                    val messageWithLoad = context.getString(R.string.ac_charging_controller_setup_recap_message_with_load)
                    message + "\n\n" + messageWithLoad
                } else {
                    message
                }
            } ?: ""
        }

    @StringRes
    override val buttonResId: Int? = R.string.ac_charging_controller_setup_recap_primary_button

    @StringRes
    override val secondaryButtonResId: Int? = R.string.ac_charging_controller_setup_recap_secundary_button

    // -------------------------------------------------------------------------------------------------
    //  Init
    // -------------------------------------------------------------------------------------------------

    init {
        items = arrayListOf()

        // The name row comes first, and only when the station name is non-null.
        device.chargingController?.chargingStation?.name?.let {
            items.add(
                SuccessItemValueViewModel(
                    titleResId = R.string.ac_charging_controller_setup_recap_item_name,
                    value = it
                )
            )
        }
        (device.chargingController?.chargingStation?.configurationProperties)?.forEach {
            val value: String? =
                when (it.spec?.species) {
                    // Only String, Integer, high-level measurement and Quantity species produce
                    // text. Any other species, a missing spec or an empty value list gives null.
                    ConfigurationPropertySpeciesModel.String -> it.values?.firstOrNull()?.getTitle(
                        context
                    )
                    ConfigurationPropertySpeciesModel.Integer -> it.values?.firstOrNull()?.integer?.toString()
                    ConfigurationPropertySpeciesModel.HighLevelMeasurementSpecification -> it.values?.firstOrNull()?.highLevelMeasurement?.name
                    ConfigurationPropertySpeciesModel.Quantity -> it.values?.firstOrNull()?.quantity?.displayName()
                    else -> null
                }
            // Properties whose value is null add no row, so the list can hold only the name row or
            // be empty.
            if (value != null) {
                items.add(
                    SuccessItemValueViewModel(
                        title = it.spec?.displayName,
                        value = value
                    )
                )
            }
        }
    }
}
