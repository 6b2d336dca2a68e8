/*
 * Drives the sign-up screen. It feeds the four text fields and the submit button into a
 * SignUpViewModel as Rx streams. It then maps the view model's validity streams back onto each
 * field's error state and onto whether the submit button is enabled. Each submit event sends a
 * registration request for viewModel.user. Success hands navigation to the coordinator, and
 * failure shows a snackbar. The coordinator is created in onAttach, before any of the click
 * handlers set up here can fire.
 */
package com.valretro.app.fragment.nonlogged

import android.content.Context
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.nonlogged.SignUpCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.register
import com.valretro.app.util.EmojiFilter
import com.valretro.app.viewmodel.SignUpViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_signup.*
import retrofit2.HttpException

class SignUpFragment : BaseValretroFragment() {

    companion object {
        val TAG: String = SignUpFragment.toString()

        fun newInstance(): SignUpFragment {
            return SignUpFragment()
        }
    }

    lateinit var coordinator: SignUpNavigationCoordinator
    lateinit var viewModel: SignUpViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The hosting activity must be a BaseActivity; any other host makes this cast throw when
        // the fragment attaches.
        coordinator = SignUpCoordinator(activity as BaseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_signup, container, false)
    }

    override fun initViews() {
        super.initViews()
        // Starts disabled so nothing can be submitted until observeIsValid emits true.
        fragment_signup_submit.isEnabled = false
        fragment_signup_password.transformationMethod = PasswordTransformationMethod()
    }

    override fun initErrorBehaviour() {
        super.initErrorBehaviour()
        // Assigning a new array replaces any filters the field already had, including ones
        // declared in the layout such as a maxLength limit.
        fragment_signup_username.filters = arrayOf(EmojiFilter())
        fragment_signup_firstname.filters = arrayOf(EmojiFilter())
        fragment_signup_emailaddress.filters = arrayOf(EmojiFilter())
        fragment_signup_password.filters = arrayOf(EmojiFilter())

        // Set up the ViewModel
        viewModel = SignUpViewModel(
                RxTextView.textChanges(fragment_signup_username),
                RxTextView.textChanges(fragment_signup_firstname),
                RxTextView.textChanges(fragment_signup_emailaddress),
                RxTextView.textChanges(fragment_signup_password),
                RxView.clicks(fragment_signup_submit)
        )

        // Data binding
        viewModel.observeIsValidUsername.subscribe { isValid -> fragment_signup_username_layout.error = getString(R.string.signup_username_error); fragment_signup_username_layout.isErrorEnabled = !isValid }
        // The message is set on every emission but only shows while isErrorEnabled is true, that
        // is, when the value is invalid; each field repeats this pattern.
        viewModel.observeIsValidFirstName.subscribe { isValid -> fragment_signup_firstname_layout.error = getString(R.string.signup_firstname_error); fragment_signup_firstname_layout.isErrorEnabled = !isValid }
        viewModel.observeIsValidEmail.subscribe { isValid -> fragment_signup_emailaddress_layout.error = getString(R.string.signup_email_error); fragment_signup_emailaddress_layout.isErrorEnabled = !isValid }
        viewModel.observeIsValidPassword.subscribe { isValid -> fragment_signup_password_layout.error = getString(R.string.signup_password_error); fragment_signup_password_layout.isErrorEnabled = !isValid }
        // The button follows the combined validity, so it is enabled only while the view model
        // reports the form as valid.
        viewModel.observeIsValid.subscribe { isValid -> fragment_signup_submit.isEnabled = isValid }
        viewModel.observeSubmitChanges.subscribe {
            // Every submit event starts a new register call; bindToLifecycle ends the request with
            // this fragment's lifecycle, so its callbacks are dropped after that.
            ValretroApi.instance.register(viewModel.user, context)
                    .bindToLifecycle(this)
                    .subscribe(
                            { coordinator.onGotoCreatedAccount() },
                            { error ->
                                val errorMessage = if (error is HttpException && error.code() == 409)
                                    // A 409 response gets the username-specific message; any other
                                    // failure, HTTP or not, gets the generic one.
                                    R.string.error_message_sign_up_username
                                else
                                    R.string.error_message_sign_up

                                // view is null once the fragment's view is destroyed, and then no
                                // snackbar is shown; LENGTH_INDEFINITE keeps it up until it is
                                // dismissed.
                                view?.let { showSnackBar(error, it, errorMessage, duration = Snackbar.LENGTH_INDEFINITE) }
                            }
                    )
        }

        RxView.clicks(fragment_signup_accept_privacy_policy)
                .subscribe {
                    // The URL is read from a string resource and passed to the coordinator
                    // unchanged.
                    coordinator.onGotoPrivacyPolicy(getString(R.string.about_privacy_policy_url))
                }
    }
}
