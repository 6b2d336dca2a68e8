/*
 * A plain enum of two states, with no fields or behaviour.
 */
package com.valretro.app.model

enum class HighLevelMeasurementSetupStateEnumModel {
    NO_MEASUREMENTS,
    SHOULD_CONFIGURE_CT
}
