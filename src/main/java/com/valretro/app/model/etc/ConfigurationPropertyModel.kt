/*
 * Pairs an optional spec with a reassignable, nullable list of values.
 */
package com.valretro.app.model.etc

import java.io.Serializable

class ConfigurationPropertyModel(
    val spec: ConfigurationPropertySpecModel? = null,
    var values: List<ConfigurationPropertyValueModel>? = null
) : Serializable
