/*
 * Pairs a learn-with-switch status with an appliance id; both are nullable, and the class is
 * Serializable.
 */
package com.valretro.app.model.homecontrol

import java.io.Serializable

class LearnWithSwitchModel(
    var status: LearnWithSwitchStatus? = null,
    var applianceId: String? = null
) : Serializable
