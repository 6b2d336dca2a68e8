/*
 * Loads the stored user name, first name and email into emoji-filtered fields, then turns their
 * text changes and the update button's clicks into the streams MyProfileViewModel consumes. The
 * view model's validity streams show or hide each field's error and enable the button. Its submit
 * stream and the change-password button both pass through the same canPerformAction gate. A
 * successful update returns through the coordinator; a failed one shows a snackbar.
 */
package com.valretro.app.fragment.logged.profileoptions

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.profileoptions.UserProfileCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.hideKeyboard
import com.valretro.app.safeLet
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.update
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.util.EmojiFilter
import com.valretro.app.viewmodel.MyProfileViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_my_profile.*
import retrofit2.HttpException

/**
 * Profile edit screen. Fields start from stored preferences, are checked live by
 * MyProfileViewModel, and are sent through ValretroApi only if canPerformAction allows it.
 */
class MyProfileFragment : BaseValretroFragment() {

    lateinit var viewModel: MyProfileViewModel
    lateinit var coordinator: MyProfileFragmentNavigationCoordinator

    companion object {
        /**
         * Inside the companion object, toString() is the companion's own, so TAG holds that
         * object's default string rather than a plain class name.
         */
        val TAG: String = toString()

        fun newInstance(): MyProfileFragment {
            return MyProfileFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Set in onAttach so it is ready before any click handler uses it; the cast throws if the
        // host activity is not a BaseActivity.
        coordinator = UserProfileCoordinator(activity as BaseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_profile, container, false)
    }

    override fun initViews() {
        super.initViews()

        // Filters are set before setText because TextView runs setText through its filters, so
        // stored values are filtered as well as typed input.
        fragment_my_profile_username.filters = arrayOf(EmojiFilter())
        fragment_my_profile_username.setText(ValretroPreferenceModel.userName)
        fragment_my_profile_firstname.filters = arrayOf(EmojiFilter())
        fragment_my_profile_firstname.setText(ValretroPreferenceModel.firstName)
        fragment_my_profile_email.filters = arrayOf(EmojiFilter())
        fragment_my_profile_email.setText(ValretroPreferenceModel.email)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        val usernameObservable = fragment_my_profile_username.textChanges()
        val firstnameObservable = fragment_my_profile_firstname.textChanges()
        val emailObservable = fragment_my_profile_email.textChanges()
        val changeObservable = fragment_my_profile_update_button.clicks()
        // Each field's textChanges stream emits the current text on subscription and then on every
        // edit, and the view model reads these streams. cast re-types the Unit click stream as a
        // stream of Any.
        viewModel = MyProfileViewModel(
            usernameObservable,
            firstnameObservable,
            emailObservable,
            changeObservable.cast(Any::class.java)
        )

        // The error text is set on every emission, but it only shows while isErrorEnabled is true,
        // which happens when the name is invalid.
        viewModel.observeIsValidUserName.subscribe { isValid ->
            fragment_my_profile_username_layout.error = getString(R.string.my_profile_username_error)
            fragment_my_profile_username_layout.isErrorEnabled = !isValid
        }

        viewModel.observeIsValidFirstName.subscribe { isValid ->
            fragment_my_profile_firstname_layout.error = getString(R.string.my_profile_firstname_error)
            fragment_my_profile_firstname_layout.isErrorEnabled = !isValid
        }

        viewModel.observeIsValidEmail.subscribe { isValid ->
            fragment_my_profile_email_layout.error = getString(R.string.my_profile_email_error)
            fragment_my_profile_email_layout.isErrorEnabled = !isValid
        }

        // The combined validity stream decides whether the update button can be tapped.
        viewModel.observeIsValid.subscribe { isValid ->
            fragment_my_profile_update_button.isEnabled = isValid
        }
        fragment_my_profile_update_button.isEnabled = true

        viewModel.observeSubmitChanges.subscribe {
            // The same permission check guards the change-password button, so a read-only session
            // can neither save nor open that screen and instead sees showReadOnlyError.
            if (ValretroPreferenceModel.canPerformAction()) {
                // The keyboard is hidden before the request so the result snackbar is not covered.
                safeLet(context, view, view?.findFocus()) { context, _, view ->
                    hideKeyboard(context, view.findFocus())
                }
                updateProfile()
            } else {
                showReadOnlyError()
            }
        }

        fragment_my_profile_change_password_button.clicks().subscribe {
            if (ValretroPreferenceModel.canPerformAction()) {
                coordinator.onGotoChangePassword()
            } else {
                showReadOnlyError()
            }
        }
    }

    private fun updateProfile() {
        // Sends viewModel.user, built by the view model from the current field values, to the
        // update endpoint.
        ValretroApi.instance
            .update(viewModel.user)
            .bindToLifecycle(this)
            .subscribe(
                {
                    coordinator.onGoBackFromProfile()
                },
                { throwable ->
                    // 409 Conflict gets a username-specific message
                    val errorTextRes = if (throwable is HttpException && throwable.code() == 409) {
                        R.string.error_message_update_my_profile_username
                    } else {
                        R.string.error_message_update_my_profile
                    }
                    // The view is null once the fragment's view is destroyed; a snackbar needs a
                    // view, so in that case no error is shown.
                    view?.let {
                        showSnackBar(throwable, it, errorTextRes, duration = Snackbar.LENGTH_SHORT)
                    }
                }
            )
    }
}
