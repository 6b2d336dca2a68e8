/*
 * Holds an organization's profile and support details as nullable fields defaulting to null, and
 * implements java.io.Serializable.
 */
package com.valretro.app.model

import java.io.Serializable

data class OrganizationModel(
        val id: Int? = null,
        val name: String? = null,
        val description: String? = null,
        val logo: String? = null,
        val website: String? = null,
        val supportEmailAddress: String? = null,
        val supportWebsite: String? = null,
        val supportPhoneNumber: String? = null,
        val gdpr: Boolean? = null,
        val wifiConnectMqttUrl: String? = null,
        val internal: Boolean? = null,
        val privacyPolicy: String? = null
) : Serializable {
    /**
     * Returns the first non-null of email, website and phone, so a null email with a website set
     * yields the website.
     */
    var supportContactEntry: String? = null
        get() = supportEmailAddress ?: supportWebsite ?: supportPhoneNumber
}
