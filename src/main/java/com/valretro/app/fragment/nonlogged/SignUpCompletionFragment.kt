/*
 * Shows the sign-up completion screen: a title, a message and two buttons whose texts come from a
 * SignUpCompletionViewModel, with both button taps handed to a navigation coordinator. The
 * coordinator is built from the host activity in onAttach, while the view model and click
 * subscriptions are set up in initViews and initBehaviour. Those two methods dereference view with
 * !!, so they must run only after onCreateView has returned the inflated layout. The install
 * button navigates at once, while the logout button first calls the logout API.
 */
package com.valretro.app.fragment.nonlogged

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding2.view.RxView
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.nonlogged.SignUpCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.logout
import com.valretro.app.viewmodel.SignUpCompletionViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_signup_completion.view.*

class SignUpCompletionFragment : BaseValretroFragment() {
    lateinit var viewModel: SignUpCompletionViewModel
    lateinit var coordinator: SignUpCompletionNavigationCoordinator

    // Overrides the base fragment's flag so this screen asks for no back arrow.
    override var isBackArrowEnabled: Boolean = false


    companion object {
        val TAG = SignUpCompletionFragment.toString()

        fun newInstance(): SignUpCompletionFragment {
            return SignUpCompletionFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host is not a BaseActivity; the coordinator
        // field is typed by the interface, so only its two navigation methods are used here.
        coordinator = SignUpCoordinator(activity as BaseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_signup_completion, container, false)
    }

    override fun initViews() {
        super.initViews()

        // Must be assigned before the setText calls below, since reading the lateinit field
        // earlier would throw.
        viewModel = SignUpCompletionViewModel()
        view!!.fragment_signup_completion_title.setText(viewModel.titleResId)
        view!!.fragment_signup_completion_message.setText(viewModel.bodyResId)

        view!!.fragment_signup_completion_logout.setText(viewModel.cancelButtonResId)
        view!!.fragment_signup_completion_install.setText(viewModel.neutralButtonResId)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Each tap calls onGotoInstall directly.
        RxView.clicks(view!!.fragment_signup_completion_install).subscribe { coordinator.onGotoInstall() }
        // Leaves for the non-logged flow whether or not the logout call succeeds
        RxView.clicks(view!!.fragment_signup_completion_logout).subscribe {
            // bindToLifecycle disposes the request when the fragment's lifecycle ends, so no
            // navigation callback fires after that.
            ValretroApi.instance.logout().bindToLifecycle(this).subscribe({ coordinator.onGotoNonLogged() }, { coordinator.onGotoNonLogged() })
        }


    }
}
