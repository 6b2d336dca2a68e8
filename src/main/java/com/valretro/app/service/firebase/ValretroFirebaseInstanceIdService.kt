/*
 * Handles a new Firebase instance token: it reads the token, stores it in preferences as the
 * device token and, once an API URL is stored, pushes it to the backend and logs the outcome.
 */
package com.valretro.app.service.firebase

import com.chibatching.kotpref.blockingBulk
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.update
import com.valretro.app.storage.ValretroPreferenceModel

import timber.log.Timber

class ValretroFirebaseInstanceIdService : FirebaseInstanceIdService() {
	override fun onTokenRefresh() {
		var token: String?

		with(FirebaseInstanceId.getInstance()) {
			token = this.token

			if (token != null) {
				// save the firebase messaging token
				ValretroPreferenceModel.blockingBulk {
					deviceToken = token!!
				}

				// if an api url is known, update the new token in the backend
				if (ValretroPreferenceModel.apiUrl.isNotEmpty())
					ValretroApi.instance.update().subscribe({ Timber.d("Successfully updated firebase token $token") }, { Timber.d("Error on updating firebase token $token") })
			}
		}

		Timber.d("Firebase token $token")
	}
}
