/*
 * Serializable currency value pairing an optional code with its display name.
 */
package com.valretro.app.model

import java.io.Serializable

data class CurrencyModel (
    val code: String? = null,
    val displayName: String? = null
) : Serializable
