/*
 * Provides a form for changing the password. onCreateView creates the coordinator, and initViews
 * masks both fields and disables submit. initErrorBehaviour feeds the fields' text changes and the
 * submit clicks into ChangePasswordViewModel. It then subscribes to the model's validity streams
 * to toggle field errors and the submit button. Each submit emission hides the keyboard and sends
 * viewModel.user to the changePassword API, bound to the fragment lifecycle. On success it resets
 * the form and shows a dialog whose action calls coordinator.didChangePassword; on failure it
 * shows a snackbar.
 */
package com.valretro.app.fragment.logged.profileoptions

import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.profileoptions.UserProfileCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.changePassword
import com.valretro.app.util.EmojiFilter
import com.valretro.app.viewmodel.ChangePasswordViewModel
import com.valretro.app.safeLet
import com.valretro.app.hideKeyboard
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_change_password.*

class ChangePasswordFragment : BaseValretroFragment() {
    lateinit var coordinator: ChangePasswordFragmentNavigationCoordinator
    lateinit var viewModel: ChangePasswordViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        coordinator = UserProfileCoordinator(activity as BaseActivity)
        return inflater.inflate(R.layout.fragment_change_password, container, false)
    }

    override fun initViews() {
        super.initViews()
        // Stays disabled until observeIsValid emits true.
        fragment_change_password_submit.isEnabled = false

        fragment_change_password_current_password.transformationMethod = PasswordTransformationMethod()
        fragment_change_password_new_password.transformationMethod = PasswordTransformationMethod()
    }

    override fun initErrorBehaviour() {
        super.initErrorBehaviour()

        // The model is built from the live widget streams, so the views must already be inflated
        // when this runs.
        viewModel = ChangePasswordViewModel(
                RxTextView.textChanges(fragment_change_password_current_password),
                RxTextView.textChanges(fragment_change_password_new_password),
                RxView.clicks(fragment_change_password_submit)
        )

        // Assigning filters replaces any input filters the fields already had.
        fragment_change_password_current_password.filters = arrayOf(EmojiFilter())
        fragment_change_password_new_password.filters = arrayOf(EmojiFilter())

        // The error text is set on every emission but shown only while the emitted value is false;
        // this stream drives the current-password field.
        viewModel.observeIsValidConfirmPassword.subscribe {
            fragment_change_password_current_password_layout.error = getString(R.string.change_password_current_password_error)
            fragment_change_password_current_password_layout.isErrorEnabled = !it
        }

        viewModel.observeIsValidNewPassword.subscribe {
            fragment_change_password_new_password_layout.error = getString(R.string.change_password_new_password_error)
            fragment_change_password_new_password_layout.isErrorEnabled = !it
        }

        viewModel.observeIsValid.subscribe {
            fragment_change_password_submit.isEnabled = it
        }

        // Every submit emission starts its own changePassword request.
        viewModel.observeSubmitChanges.subscribe {
            // The keyboard is hidden only when context, root view and a focused view are all
            // non-null.
            safeLet(context, view, view?.findFocus()) { context, _, view ->
                run {
                    hideKeyboard(context, view.findFocus())
                }
            }

            // bindToLifecycle ends the subscription with the fragment's lifecycle, so results
            // arriving later do not touch the views.
            ValretroApi.instance.changePassword(viewModel.user)
                    .bindToLifecycle(this)
                    .subscribe({
                        // Resets the form after success; submit stays disabled until
                        // observeIsValid emits true again.
                        fragment_change_password_submit.isEnabled = false
                        fragment_change_password_current_password_layout.isErrorEnabled = false
                        fragment_change_password_new_password_layout.isErrorEnabled = false

                        view?.findFocus()?.clearFocus()

                        // The success message goes through showErrorDialog, with navigation passed
                        // in as its method callback.
                        showErrorDialog(R.string.change_password_success, method = { coordinator.didChangePassword() })

                    }, {
                        // The snackbar is shown only while the fragment still has a view.
                        view?.let { view ->
                            showSnackBar(it, view, R.string.error_message_change_password, duration = -1)
                        }
                    })
        }
    }

    companion object {
        // Resolves to the companion object's own toString()
        val TAG: String = ChangePasswordFragment.toString()

        fun newInstance(): ChangePasswordFragment {
            return ChangePasswordFragment()
        }
    }
}
