/*
 * Holds a user's account data, including identity, credentials, tokens, active service location,
 * language, app versions, rating and organizations; most fields are nullable and default to null.
 */
package com.valretro.app.model

import java.util.Locale

/**
 * Language is read from Locale.getDefault() whenever an instance is built without one, so it
 * follows the default locale at that moment; refresh defaults to 1.
 */
data class UserModel(
        var userId: String? = null,
        var userType: UserTypeEnumModel? = null,
        var emailAddress: String? = null,
        var firstName: String? = null,
        var userName: String? = null,
        var password: String? = null,
        val token: String? = null,
        var activeServiceLocationId: Int? = null,
        var activeServiceLocation: ServiceLocationModel? = null,
        val refreshToken: String? = null,
        val refresh: Int = 1,
        val language: String? = Locale.getDefault().language,
        var hasNewNotifications: Boolean? = null,
        val appVersions: List<AppVersion>? = null,
        val appRating: AppRatingModel? = null,
        val organizations: List<OrganizationModel>? = null
)
