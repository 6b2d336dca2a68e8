/*
 * Generic holder for allowed values, their display translations, a default and an exhaustive flag.
 */
package com.valretro.app.model

import java.util.HashMap

data class PossibleValues<T : Any?>(
        val values: List<T>? = null,
        val valueTranslations: HashMap<T, String>? = null,
        val defaultValue: T? = null,
        val exhaustive: Boolean? = null
)
