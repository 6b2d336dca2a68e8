/*
 * Lists the value types a configuration property can have, each optionally carrying string
 * resource ids for its validation error messages.
 */
package com.valretro.app.model.etc

import com.valretro.app.R

enum class ConfigurationPropertySpeciesModel(
        val errorMessageResId: Int? = null,
        val errorMessageRequiredResId: Int? = null
) {
    UNKNOWN,
    /**
     * Only String and Integer carry ids. String has just a required-variant message, so an
     * optional String property gets null.
     */
    String(
            errorMessageRequiredResId = R.string.etc_smart_device_property_species_error_message_string_required
    ),
    BigDecimal,
    Integer(
            errorMessageResId = R.string.etc_smart_device_property_species_error_message_integer,
            errorMessageRequiredResId = R.string.etc_smart_device_property_species_error_message_integer_required
    ),
    Boolean,
    Long,
    Instant,
    Date,
    Quantity,
    IPv4,
    HighLevelMeasurementSpecification
}
