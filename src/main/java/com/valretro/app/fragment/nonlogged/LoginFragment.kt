/*
 * Runs the login screen: the view model validates username and password input as it changes, and a
 * valid submit clears stored user data, calls the login API, then fetches installed devices to
 * choose the dashboard route. initViews sets the initial disabled state and the listeners, while
 * initErrorBehaviour builds the view model and subscribes to its validation and submit streams.
 * login() reads viewModel, which exists only after initErrorBehaviour; the submit button starts
 * disabled and only observeIsValid enables it, so neither the button nor the keyboard Done action
 * can reach login() earlier. Failures lead to a dialog, an app-version broadcast or a snackbar.
 */
package com.valretro.app.fragment.nonlogged

import android.content.Context
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.nonlogged.LoginCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getInstalledDevices
import com.valretro.app.service.api.method.login
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.storage.logout
import com.valretro.app.view.progress.ValretroProgressView
import com.valretro.app.viewmodel.LoginViewModel
import com.valretro.app.visibility
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import com.trello.rxlifecycle2.kotlin.bindToLifecycle
import io.reactivex.Observable
import retrofit2.HttpException

class LoginFragment: BaseValretroFragment() {

    lateinit var coordinator: LoginNavigationCoordinator

    lateinit var viewModel: LoginViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must be a BaseActivity, or this cast throws.
        coordinator = LoginCoordinator(activity as BaseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View? {
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun initViews() {
        super.initViews()

        visibility(requireView().findViewById(R.id.fragment_login_loader), false)
        // Stays disabled until observeIsValid emits true, and the Done action below checks this
        // same flag.
        requireView().findViewById<Button>(R.id.fragment_login_submit).isEnabled = false

        requireView().findViewById<TextInputEditText>(R.id.fragment_login_password).transformationMethod = PasswordTransformationMethod()

        requireView().findViewById<TextView>(R.id.fragment_login_forgot_password).setOnClickListener {
            coordinator.onGotoForgotPassword()
        }

        requireView().findViewById<TextInputEditText>(R.id.fragment_login_password)
                .setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // Done submits only while the button is enabled, so invalid input is
                        // ignored; returning false leaves the action to the keyboard's default
                        // handling.
                        if (requireView().findViewById<Button>(R.id.fragment_login_submit).isEnabled) {
                            login()
                            return@setOnEditorActionListener true
                        }
                    }
                    return@setOnEditorActionListener false
                }
    }

    override fun initErrorBehaviour() {
        super.initErrorBehaviour()

        // The view model receives the raw username and password text streams and the submit click
        // stream, which is cast to Observable<Any>.
        viewModel = LoginViewModel( observeUserNameChanges = requireView().findViewById<TextView>(R.id.fragment_login_username).textChanges(),
                                    observePasswordChanges = requireView().findViewById<TextView>(R.id.fragment_login_password).textChanges(),
                                    observeSubmitChanges = requireView().findViewById<Button>(R.id.fragment_login_submit).clicks() as Observable<Any>)

        // Each emission sets the message and shows it only for an invalid username: false turns
        // the error on, true hides it.
        viewModel.observeIsValidUsername.subscribe {
            requireView().findViewById<TextInputLayout>(R.id.fragment_login_username_layout).error = getString(R.string.login_username_error)
            requireView().findViewById<TextInputLayout>(R.id.fragment_login_username_layout).isErrorEnabled = !it
        }
        // Bound to the password layout's lifecycle, so this subscription ends when that view is
        // detached.
        viewModel.observeIsValidPassword.bindToLifecycle(requireView().findViewById<View>(R.id.fragment_login_password_layout)).subscribe {
            requireView().findViewById<TextInputLayout>(R.id.fragment_login_password_layout).error = getString(R.string.login_password_error)
            requireView().findViewById<TextInputLayout>(R.id.fragment_login_password_layout).isErrorEnabled = !it
        }
        viewModel.observeIsValid.subscribe {
            requireView().findViewById<Button>(R.id.fragment_login_submit).isEnabled = it
        }
        // Every submit emitted by the view model starts a full login run.
        viewModel.observeSubmitChanges.subscribe {
            login()
        }

    }

    /**
     * Logs the user in, then checks whether the active service location has installed devices
     */
    private fun login() {
        visibility(requireView().findViewById(R.id.fragment_login_loader), true)

        // Before we do a login, I first clear the user data that was eventually already there
        ValretroPreferenceModel.beginBulkEdit()
        // Logout runs inside a bulk edit; if it throws, the edit is cancelled so no partial
        // clearing is committed, and the exception propagates.
        try {
            ValretroPreferenceModel.logout()
        } catch (e: Exception) {
            ValretroPreferenceModel.cancelBulkEdit()
            throw e
        }
        // The cleared state is committed before the login request starts.
        ValretroPreferenceModel.blockingCommitBulkEdit()

        // Bound to the fragment lifecycle so neither callback runs after the fragment is
        // destroyed.
        ValretroApi.instance.login(viewModel.user, context)
                .bindToLifecycle(this)
                .subscribe({
                    // The device lookup is nested in the login success callback, so it starts only
                    // after login succeeds.
                    ValretroApi.instance.getInstalledDevices(ValretroPreferenceModel.getActiveServiceLocation())
                            .bindToLifecycle(this)
                            .subscribe({ devices ->
                                visibility(requireView().findViewById(R.id.fragment_login_loader), false)
                                // An empty device list routes with false, a list with at least one
                                // device with true.
                                coordinator.onGotoDashboard(devices.isNotEmpty())
                            }, {
                                // A failed device lookup still navigates, treating the location as
                                // having no devices.
                                coordinator.onGotoDashboard(false)
                            })
                }, {
                            // view may already be null here, so the loader is hidden only if it
                            // still exists.
                            view?.findViewById<ValretroProgressView>(R.id.fragment_login_loader)?.let { loader ->
                                visibility(loader, false)
                            }
                            // INVALID_LOGIN_DATA falls to the else branch and shows the generic
                            // error; an HttpException with code 401 gets its own dialog while,
                            // say, 500 shows the generic error, as does any other throwable.
                            when (it) {
                                is LoginErrorException -> when (it.loginErrorType) {
                                    LoginErrorTypeEnumModel.INVALID_USER_TYPE -> showErrorDialog(R.string.error_message_login_user_role)
                                    LoginErrorTypeEnumModel.INVALID_APP_VERSION -> sendAppVersionBroadcast()
                                    else -> showLoginError(it)
                                }
                                is HttpException -> when (it.code()) {
                                    401 -> showErrorDialog(R.string.error_message_login_401)
                                    else -> showLoginError(it)
                                }
                                else -> showLoginError(it)
                            }
                })
    }

    /**
     * Shows the login error and clears the password field
     * @param throwable the error that occurred
     */
    private fun showLoginError(throwable: Throwable) {
        // Null-safe calls mean nothing happens here once the view is gone.
        view?.findViewById<TextInputEditText>(R.id.fragment_login_password)?.text?.clear()
        // Runs after clearing so the emptied field ends with no error shown.
        view?.findViewById<TextInputLayout>(R.id.fragment_login_password_layout)?.isErrorEnabled = false
        view?.let {
            showSnackBar(throwable, it, R.string.error_message_login, duration = -1)
        }
    }

    companion object {
        fun newInstance(): LoginFragment = LoginFragment()
        val TAG: String = LoginFragment.toString()
    }

}
