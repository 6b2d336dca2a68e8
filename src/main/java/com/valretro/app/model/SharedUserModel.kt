/*
 * Holds a shared user's identity and contact fields, all nullable and mutable.
 */
package com.valretro.app.model

data class SharedUserModel(
    var id: String? = null,
    var firstName: String? = null,
    var userName: String? = null,
    var emailAddress: String? = null
)
