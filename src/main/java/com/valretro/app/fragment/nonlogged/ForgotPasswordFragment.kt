/*
 * Lets the user request a password reset by username. onAttach sets a LoginCoordinator, initViews
 * disables submit, and initErrorBehaviour feeds text changes and submit clicks into the view
 * model. Each validity value shows or hides the field error and enables or disables submit
 * together. Each submit calls resetPassword with the view model's user; success shows a
 * confirmation dialog that returns to login, failure shows a short snackbar.
 */
package com.valretro.app.fragment.nonlogged

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.nonlogged.LoginCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.resetPassword
import com.valretro.app.util.EmojiFilter
import com.valretro.app.viewmodel.ForgotPasswordViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import io.reactivex.Observable

class ForgotPasswordFragment : BaseValretroFragment() {

    lateinit var viewModel: ForgotPasswordViewModel
    lateinit var coordinator: ForgotPasswordNavigationCoordinator

    /**
     * Called when a fragment is first attached to its activity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Built on every attach, so a recreated fragment gets a coordinator too; newInstance takes
        // none.
        coordinator = LoginCoordinator(activity as BaseActivity)
    }

    /**
     * Called when creating the view
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(
                R.layout.fragment_forgot_password, container, false)
    }

    override fun initViews() {
        super.initViews()

        view!!.findViewById<Button>(R.id.fragment_forgot_password_submit)!!.run {
            // Stays disabled until the view model first reports a valid username.
            isEnabled = false
        }
    }

    override fun initErrorBehaviour() {
        super.initErrorBehaviour()

        val usernameObservable = view!!.findViewById<TextView>(R.id.fragment_forgot_password_username)!!.textChanges()
        val submitObservable = view!!.findViewById<View>(R.id.fragment_forgot_password_submit)!!.clicks()
        // clicks emits Unit; the cast widens it to the Observable<Any> the view model takes.
        viewModel = ForgotPasswordViewModel(usernameObservable, submitObservable as Observable<Any>)

        view!!.findViewById<TextInputEditText>(R.id.fragment_forgot_password_username)!!.run {
            // Replaces any existing input filters with a single EmojiFilter.
            filters = arrayOf(EmojiFilter())
        }

        viewModel.observeIsValidUsername.subscribe { isValidUsername ->
            view!!.findViewById<TextInputLayout>(R.id.fragment_forgot_password_username_layout)!!.run {
                // The message is always set, but isErrorEnabled shows it only while the username
                // is invalid.
                error = getString(R.string.forgot_password_username_error)
                isErrorEnabled = !isValidUsername
            }

            view!!.findViewById<Button>(R.id.fragment_forgot_password_submit)!!.run {
                isEnabled = isValidUsername
            }
        }

        viewModel.observeSubmitChanges.subscribe {
            // Reads viewModel.user at click time, and each submit starts a new request bound to
            // the fragment's lifecycle.
            ValretroApi.instance.resetPassword(viewModel.user)
                    .bindToLifecycle(this)
                    .subscribe(
                            { showErrorDialog(R.string.forgot_password_confirmation_message) {
                                // On success the confirmation dialog's callback sends the user
                                // back to login.
                                coordinator.onGoBackToLogin() }
                            },
                            { throwable ->
                                view?.run {
                                    showSnackBar(
                                            throwable,
                                            this,
                                            R.string.error_message_forgot_password,
                                            duration = Snackbar.LENGTH_SHORT
                                    )
                                }
                            }
                    )
        }
    }

    companion object {

        /** Fragment tag  */
        val TAG: String = toString()

        /**
         * Takes no arguments; the coordinator comes from onAttach.
         */
        fun newInstance(): ForgotPasswordFragment {
            return ForgotPasswordFragment()
        }
    }
}
