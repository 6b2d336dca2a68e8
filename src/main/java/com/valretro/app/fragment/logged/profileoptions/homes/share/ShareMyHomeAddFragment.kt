/*
 * Screen for sharing a home with another user by entering a username. newInstance supplies the
 * service location, and the state saver above persists it. The hosting activity provides a
 * coordinator for navigation. Username text changes and submit clicks feed a view model, whose
 * validity stream enables the button and shows an inline error. Each submit sends a create-access
 * request for that location and the view model's sharedUser, then goes back on success or shows a
 * snackbar on failure.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.share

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
import com.valretro.app.coordinator.logged.profileoptions.ServiceLocationCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.createUserAccess
import com.valretro.app.util.EmojiFilter
import com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.share.ShareMyHomeAddViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

class ShareMyHomeAddFragment : BaseValretroFragment() {
    companion object {
        val TAG: String = toString()

        fun newInstance(serviceLocation: ServiceLocationModel): ShareMyHomeAddFragment {
            val fragment = ShareMyHomeAddFragment()

            // Set as a property rather than through fragment arguments; recreation relies on the
            // state saver to bring it back.
            fragment.serviceLocation = serviceLocation

            return fragment
        }
    }

    /**
     * Must be set by newInstance or by restoration before a submit click reads it, otherwise the
     * lateinit access throws.
     */
    lateinit var serviceLocation: ServiceLocationModel
    lateinit var viewModel: ShareMyHomeAddViewModel
    lateinit var coordinator: ShareMyHomeAddNavigationCoordinator

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Throws ClassCastException if the host activity is not a BaseActivity.
        val activity = activity as BaseActivity
        // Held only as ShareMyHomeAddNavigationCoordinator, so this fragment can only ask it to go
        // back after an add.
        coordinator = ServiceLocationCoordinator(activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_my_home_share_add, container, false)
    }

    override fun initViews() {
        super.initViews()
        // Submit starts disabled until the view model reports a valid username.
        requireView().findViewById<Button>(R.id.fragment_my_home_share_add_submit).isEnabled = false
    }

    override fun initBehaviour() {
        super.initBehaviour()

        val observeUserNameChanges = requireView().findViewById<TextView>(R.id.fragment_my_home_share_add_username_edittext).textChanges()
        val observeSubmitChanges = requireView().findViewById<View>(R.id.fragment_my_home_share_add_submit).clicks()
        // The click stream is cast to Any to match the view model's constructor parameter.
        viewModel = ShareMyHomeAddViewModel(observeUserNameChanges, observeSubmitChanges.cast(Any::class.java))

        // Replaces any existing input filters on the field that also feeds the text-change stream.
        requireView().findViewById<TextInputEditText>(R.id.fragment_my_home_share_add_username_edittext).filters = arrayOf(EmojiFilter())

        // Each emission sets both button state and error text, but the error is shown only when
        // the name is invalid.
        viewModel.observeIsValidUserName.subscribe { isValidUserName ->
            requireView().findViewById<Button>(R.id.fragment_my_home_share_add_submit).isEnabled = isValidUserName

            requireView().findViewById<TextInputLayout>(R.id.fragment_my_home_share_add_username_layout).error = getString(R.string.home_detail_share_add_username_error)
            requireView().findViewById<TextInputLayout>(R.id.fragment_my_home_share_add_username_layout).isErrorEnabled = !isValidUserName
        }

        viewModel.observeSubmitChanges.subscribe {
            // Reads serviceLocation and sharedUser at click time, so each click starts a new
            // request bound to the fragment lifecycle.
            ValretroApi.instance.createUserAccess(serviceLocation, viewModel.sharedUser)
                    .bindToLifecycle(this)
                    .subscribe({
                        coordinator.onGoBackAfterAdd()
                    }, { e ->
                        view?.let {
                            showSnackBar(e, it, R.string.error_message_create_useraccess, duration = Snackbar.LENGTH_SHORT)
                        }
                    })
        }
    }
}
