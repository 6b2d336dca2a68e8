/*
 * Serializable group label with a name and a display name, both optional.
 */
package com.valretro.app.model.etc

import java.io.Serializable

data class ConfigurationPropertyGroupModel(
    val name: String? = null,
    val displayName: String? = null
) : Serializable
