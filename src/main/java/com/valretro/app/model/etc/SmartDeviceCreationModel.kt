/*
 * Carries a new smart device's required category plus optional, mutable type name, name and
 * configuration properties.
 */
package com.valretro.app.model.etc

import java.io.Serializable

/**
 * Because the var fields feed the data class equals and hashCode, changing them changes equality.
 */
data class SmartDeviceCreationModel (
    val category: SmartDeviceCategoryEnumModel,

    var typeName: String? = null,

    var name: String? = null,

    var configurationProperties: List<ConfigurationPropertyModel>? = null
): Serializable
