/*
 * Holds a changeable rating and an optional comment, and is Serializable so it can be handled as
 * one object.
 */
package com.valretro.app.model

import java.io.Serializable

data class AppRatingModel(
        var value: Int? = null,
        var comment: String? = null
) : Serializable
