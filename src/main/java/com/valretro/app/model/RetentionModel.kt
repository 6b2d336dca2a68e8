/*
 * Retention setting in which unlimited defaults to true and days defaults to 0.
 */
package com.valretro.app.model

import java.io.Serializable

data class RetentionModel(
        var unlimited: Boolean = true,
        var days: Int = 0
) : Serializable
