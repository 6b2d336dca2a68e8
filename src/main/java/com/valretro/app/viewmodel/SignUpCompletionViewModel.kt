/*
 * Bundles the string resource ids for the sign-up completion dialog's title, body, neutral button
 * and logout button; any of them can be overridden.
 */
package com.valretro.app.viewmodel

import androidx.annotation.StringRes

import com.valretro.app.R

data class SignUpCompletionViewModel(
		@StringRes val titleResId: Int = R.string.signup_completion_title,
		@StringRes val bodyResId: Int = R.string.signup_completion_message,
		@StringRes val neutralButtonResId: Int = R.string.signup_completion_button,
		@StringRes val cancelButtonResId: Int = R.string.signup_logout_button
) {}
