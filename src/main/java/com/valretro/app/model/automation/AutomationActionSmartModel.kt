/*
 * Plain serializable holder for a smart action. Every field is nullable and defaults to null, and
 * Java serialization keeps only the name, display name and property values.
 */
package com.valretro.app.model.automation

import com.valretro.app.model.etc.ConfigurationPropertyModel
import com.valretro.app.model.etc.ConfigurationPropertySpecModel
import java.io.Serializable

class AutomationActionSmartModel(
    var name: String? = null,

    var displayName: String? = null,

    // not serialized
    @Transient
    var configurationProperties: MutableList<ConfigurationPropertySpecModel>? = null,

    var properties: MutableList<ConfigurationPropertyModel>? = null
) : Serializable
