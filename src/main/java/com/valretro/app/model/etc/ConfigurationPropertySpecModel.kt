/*
 * Describes one configurable property: its metadata, value species, whether it is required and its
 * allowed values, plus a current value left out of Java serialization. The error message resource
 * is chosen once at construction, and shouldBeShowed decides visibility from species, choices and
 * required.
 */
package com.valretro.app.model.etc

import com.valretro.app.model.UpdateChannelModel
import java.io.Serializable

data class ConfigurationPropertySpecModel(
        val name: String? = null,
        val displayName: String? = null,
        val description: String? = null,
        val unit: String? = null,
        val species: ConfigurationPropertySpeciesModel? = null,
        // Is this property required: true / false.
        val required: Boolean? = null,
        val group: ConfigurationPropertyGroupModel? = null,
        val updateChannel: UpdateChannelModel? = null,
        val possibleValues: ConfigurationPropertyPossibleValuesModel? = null
) : Serializable {
    // current value, not serialized
    @Transient
    var value: ConfigurationPropertyValueModel? = null

    var errorMessageResId: Int? = null

    /**
     * Required properties take the species' required-variant message, and all others (including
     * required null) take the plain one. The result is null when the species has none.
     */
    init {
        errorMessageResId = if (required == true)
            species?.errorMessageRequiredResId
        else
            species?.errorMessageResId
    }

    /**
     * Values whose measurement id is "0" are not counted. With ids "0" and "5" the count is 1, so
     * an optional property of this species is hidden, while required null keeps it shown.
     */
    fun shouldBeShowed(): Boolean =
            !(species == ConfigurationPropertySpeciesModel.HighLevelMeasurementSpecification &&
            (possibleValues?.values?.count { it.highLevelMeasurement?.id != "0" } ?: 0) < 2 && required == false)

    companion object {

        const val CONFIGURATION_PROPERTY_SPEC_NAME_MANUFACTURER = "manufacturer"
        const val CONFIGURATION_PROPERTY_SPEC_NAME_SERIAL_NUMBER = "serialNumber"

    }

}
