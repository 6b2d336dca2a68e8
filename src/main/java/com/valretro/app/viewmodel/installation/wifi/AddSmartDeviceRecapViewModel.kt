/*
 * Builds the recap shown after a smart device is created. The title, message and button texts each
 * put the lowercased title of the device category into a formatted string. The item list gets a
 * name row, then one row for each configuration property whose value can be turned into text.
 * Without a context the title stays null, while the message and button fall back to empty strings.
 */
package com.valretro.app.viewmodel.installation.wifi

import android.content.Context

import com.valretro.app.R
import com.valretro.app.model.etc.ConfigurationPropertySpeciesModel
import com.valretro.app.model.etc.SmartDeviceCreationModel
import com.valretro.app.viewmodel.base.SuccessItemValueViewModel

import java.io.Serializable

class AddSmartDeviceRecapViewModel(
    @Transient override var context: Context?,
    val smartDeviceCreation: SmartDeviceCreationModel
) : BaseInstallSuccessViewModel(), Serializable {

    /**
     * Unlike message and button, this has no empty-string fallback, so a null context leaves title
     * null.
     */
    override val title =
        context?.let {
            String.format(
                it.getString(R.string.etc_add_smart_device_success_title),
                it.getString(smartDeviceCreation.category.titleResId).lowercase()
            )
        }
    override val secondaryButtonResId = R.string.etc_add_smart_device_success_secondary_button
    override val message =
        context?.let {
            String.format(
                it.getString(R.string.etc_add_smart_device_success_message),
                it.getString(smartDeviceCreation.category.titleResId).lowercase()
            )
        }
            ?: ""
    override val button =
        context?.let {
            String.format(
                it.getString(R.string.etc_add_smart_device_success_primary_button),
                it.getString(smartDeviceCreation.category.titleResId).lowercase()
            )
        }
            ?: ""

    /**
     * Runs after the property initializers above. It replaces the base class's list, so the rows
     * come out in order: the name first, then the properties in list order.
     */
    init {
        items = arrayListOf()

        items?.add(
            SuccessItemValueViewModel(
                value = smartDeviceCreation.name,
                titleResId = R.string.etc_add_smart_Device_success_name
            )
        )
        // A property whose spec or species is null gets a null value and adds no row.
        smartDeviceCreation.configurationProperties?.forEach { configurationString ->
            val configurationPropertySpec = configurationString.spec
            val value =
                configurationPropertySpec?.species?.let { species ->
                    when (species) {
                        // Uses the first value's title, or null if there are no values, which
                        // skips the row.
                        ConfigurationPropertySpeciesModel.String -> {
                            configurationString.values?.firstOrNull()?.getTitle(context)
                        }
                        // Turns a missing integer into 0, so this row is kept and shows "0".
                        ConfigurationPropertySpeciesModel.Integer -> {
                            (configurationString.values?.first()?.integer ?: 0).toString()
                        }
                        // Falls back to an empty string when context is null, so the row still
                        // appears with a blank value.
                        ConfigurationPropertySpeciesModel
                            .HighLevelMeasurementSpecification -> {
                            context?.let {
                                configurationString.values
                                    ?.first()
                                    ?.highLevelMeasurement
                                    ?.getSmartDeviceDisplayName(it)
                            }
                                ?: ""
                        }
                        ConfigurationPropertySpeciesModel.Quantity -> {
                            configurationString.values?.first()?.quantity?.displayName()
                        }
                        else -> {
                            null
                        }
                    }
                }
            // Skips only this property; later properties are still processed.
            if (value == null) {
                return@forEach
            }
            items?.add(
                SuccessItemValueViewModel(
                    configurationString.spec?.displayName,
                    value = value
                )
            )
        }
    }
}
