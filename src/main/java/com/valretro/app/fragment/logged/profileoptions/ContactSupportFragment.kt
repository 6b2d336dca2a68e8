/*
 * Lists an organization's support contacts and hands each tap to another app through an email,
 * dial or browser intent. The showProgress flag picks one of two modes: a setup-flow step with a
 * progress bar whose buttons drive the flow, or a standalone screen with a back arrow. onAttach
 * picks the coordinator from the flag, initViews sets up the list and the controls for the mode,
 * and initBehaviour builds the view model with this fragment as its listener and binds its items.
 */
package com.valretro.app.fragment.logged.profileoptions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.coordinator.logged.dashboard.P1S1ConfigurationCoordinator
import com.valretro.app.coordinator.logged.profileoptions.ContactSupportCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.OrganizationModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.contactsupport.ContactSupportViewModel
import com.valretro.app.visibility
import kotlinx.android.synthetic.main.fragment_contact_support.*

class ContactSupportFragment : BaseFlowFragment<ContactSupportViewModel>(), ContactSupportListener {
    companion object {
        val TAG: String = toString()

        /**
         * showProgress must be set here, before attach, because onAttach reads it once to choose
         * the coordinator; changing it later leaves the coordinator and the view mode out of step.
         */
        fun newInstance(
            organization: OrganizationModel,
            showProgress: Boolean = false
        ): ContactSupportFragment {
            return ContactSupportFragment().apply {
                this.organization = organization
                this.progress = GenericProgressModel(1, 1)
                this.showProgress = showProgress
            }
        }
    }

    // Must be set by newInstance or restored state before initBehaviour reads it, or access
    // throws.
    lateinit var organization: OrganizationModel
    var showProgress = false

    // The cancel button shows only in setup-flow mode, and then only if the base class allows it.
    override val showCancelButton: Boolean get() = if (showProgress) super.showCancelButton else false
    // Reads coordinator when called, so it works only after onAttach has assigned it.
    override val cancelMethod: () -> Unit = {
        coordinator.onCancel()
    }

    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var adapter: GeneralListItemAdapter

    lateinit var coordinator: ContactSupportNavigationCoordinator

    override fun onAttach(context: Context) {
        super.onAttach(context)

        coordinator = if (showProgress) {
            P1S1ConfigurationCoordinator(activity as BaseActivity)
        } else {
            ContactSupportCoordinator(activity as BaseActivity)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_contact_support, container, false)
    }

    override fun initViews() {
        super.initViews()

        linearLayoutManager = LinearLayoutManager(activity)
        fragment_contact_support_list.layoutManager = linearLayoutManager

        if (showProgress) {
            fragment_contact_support_progress.visibility(true)
            fragment_contact_support_progress.updateWithGenericProgressViewContent(progress)
            fragment_contact_support_progress.observeBackChanges.subscribe { activity?.onBackPressed() }
            // Continue ends this step through the same coordinator call used for cancel.
            fragment_contact_support_progress.observeContinueChanges.subscribe { coordinator.onCancel() }
        } else {
            isBackArrowEnabled = true
        }

        fragment_contact_support_list.addItemDecoration(
            GeneralItemDecorator(
                fragment_contact_support_list.context,
                dividerResId = R.drawable.list_item_divider_transparent
            )
        )
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // The view model receives this fragment as its ContactSupportListener, so it can call
        // onGotoEmail, onGotoPhone and onGotoWebsite.
        viewModel = ContactSupportViewModel(this, organization)
        adapter = GeneralListItemAdapter(viewModel.items)
        fragment_contact_support_list.adapter = adapter
    }

    // fromParts encodes the address into a mailto URI, so characters such as spaces keep it valid;
    // activity?. makes this a no-op once the fragment is detached.
    override fun onGotoEmail(email: String) {
        val intent = Intent(
            Intent.ACTION_SENDTO,
            Uri.fromParts("mailto", email, null)
        )
        activity?.startActivity(intent)
    }

    // ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
    override fun onGotoPhone(phone: String) {
        val intent = Intent(
            Intent.ACTION_DIAL,
            Uri.fromParts("tel", phone, null)
        )
        activity?.startActivity(intent)
    }

    // Unlike the other two, the URL is parsed as given, so it needs its own scheme, such as https,
    // to resolve to a browser.
    override fun onGotoWebsite(url: String) {
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(url)
        )
        activity?.startActivity(intent)
    }
}
