/*
 * Lists the automations of the active service location and offers a way to add one. onCreateView
 * builds the navigation coordinator from the host activity. initViews wires the list to its
 * adapter and to its loader, empty and error views. initBehaviour either shows a disabled message
 * or requests the automations from the API. A successful load fills the adapter with name-sorted
 * rows and switches the list between content and empty state.
 */
package com.valretro.app.fragment.logged.automation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.automations.AutomationsCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getAutomations
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.util.FABScrollBehavior
import com.valretro.app.view.recyclerview.decoration.AutomationsOverviewDividerItemDecorator
import com.valretro.app.viewmodel.automation.AutomationsOverviewViewModel
import com.valretro.app.visibility
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_automations_overview.*

class AutomationsOverviewFragment : BaseValretroFragment() {

    // Variables
    override var isParent: Boolean = false
    override var titleResId: Int? = R.string.automations_overview_title

    // Only assigned in initViews, so it must not be read before that runs.
    private lateinit var linearLayoutManager: LinearLayoutManager
    // Held by the fragment rather than by the view, so items loaded earlier are still there if
    // initViews runs again, and initViewState sees them.
    private val adapter = GeneralCardAdapter()

    // Passed to the view model so rows can open their detail, and used by both add-automation
    // handlers.
    lateinit var coordinator: AutomationsOverviewFragmentNavigationCoordinator

    companion object {
        val TAG: String = Companion.toString()

        /**
         * Takes no arguments, so the fragment needs no bundle to start.
         */
        fun newInstance(): AutomationsOverviewFragment {
            return AutomationsOverviewFragment()
        }
    }

    // Creates the coordinator before inflating, since every later step that navigates depends on
    // it.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Get coordinator
        (activity as BaseActivity).let {
            // Set here so initViews, initBehaviour and the click handlers can use it; the host
            // must be a BaseActivity, or the cast throws.
            coordinator = AutomationsCoordinator(it) }

        // Passes false for attachToRoot because the fragment machinery adds the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_automations_overview, container, false)
    }

    override fun initViews() {
        super.initViews()

        // Views
        fragment_automations_overview_list.initViewState(adapter.items.size > 0)
        // The list starts out marked as having content only if the adapter already holds items.
        fragment_automations_overview_list.adapter = adapter
        linearLayoutManager = LinearLayoutManager(activity)
        fragment_automations_overview_list.layoutManager = linearLayoutManager


        // This is null when the fragment has no context, and then the empty view keeps its default
        // message.
        val emptyMessage = context?.getString(R.string.automations_overview_empty_content)
        val deviceType = ValretroPreferenceModel.getActiveServiceLocation().deviceType
        deviceType?.supportsControl()
        emptyMessage?.let {
            fragment_automations_overview_empty.setMessage(it)
        }
        // In the empty state this button is the only way to add, because the FAB is shown only
        // when the list has rows.
        fragment_automations_overview_empty.setButtonOnClickListener {
            if (ValretroPreferenceModel.canPerformAction())
                coordinator.onGotoAddAutomation()
            else
                showReadOnlyError()
        }
        // Retry puts the list back into loading and runs initBehaviour again, which checks the
        // device type before reloading.
        fragment_automations_overview_error.setErrorButtonOnClickListener {
            fragment_automations_overview_list.isLoading(true)
            initBehaviour()
        }

        fragment_automations_overview_list.addItemDecoration(AutomationsOverviewDividerItemDecorator(fragment_automations_overview_list.context))

        // Set views
        fragment_automations_overview_list.setLoaderView(fragment_automations_overview_loader)
        // From here on, the list chooses between the loader, empty and error views according to
        // its loading, content and error state.
        fragment_automations_overview_list.setEmptyView(fragment_automations_overview_empty)
        fragment_automations_overview_list.setErrorView(fragment_automations_overview_error)
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // A null device type counts as supported, so only a type that explicitly lacks control
        // support turns the screen off.
        val deviceType = ValretroPreferenceModel.getActiveServiceLocation().deviceType
        if (deviceType != null && !deviceType.supportsControl()) {
            showDisabledView()
        } else {
            loadAutomations()
        }
    }

    private fun loadAutomations() {
        // bindToLifecycle ends the request with the fragment's lifecycle, so its callbacks do not
        // touch views that are gone.
        ValretroApi.instance.getAutomations(ValretroPreferenceModel.getActiveServiceLocation().id)
                .bindToLifecycle(this)
                .subscribe(
                        {
                            // Sorting by name puts rows named "Lights" and "Alarm" in the order
                            // "Alarm", "Lights".
                            val viewModel = AutomationsOverviewViewModel(context, it.sortedBy { it.name }, coordinator)
                            adapter.items = viewModel.items
                            adapter.notifyDataSetChanged()
                            // Zero rows makes the list show its empty view with the add button.
                            fragment_automations_overview_list.hasContent(viewModel.items.size > 0)
                            if (viewModel.items.size > 0) {
                                fragment_automations_overview_fab.visibility(true)
                                fragment_automations_overview_list.addOnScrollListener(FABScrollBehavior(fragment_automations_overview_fab))

                                // Adding is still gated on canPerformAction, so read-only users
                                // get an error instead of navigation.
                                fragment_automations_overview_fab.clicks()
                                        .subscribe {
                                            if (ValretroPreferenceModel.canPerformAction())
                                                coordinator.onGotoAddAutomation()
                                            else
                                                showReadOnlyError()
                                        }
                            }
                        },
                        { fragment_automations_overview_list.error(it) }
                )
    }

    // The disabled message has the organization's support contact filled in, or an empty string if
    // there is none.
    private fun showDisabledView() {
        context?.let { context ->
            val supportContactEntry = ValretroPreferenceModel.getActiveServiceLocation().organization?.supportContactEntry
            fragment_automations_overview_empty.setMessage(String.format(
                    context.getString(R.string.automations_overview_disabled_content),
                    supportContactEntry ?: ""))
        }
        // The add button is hidden because nothing can be created while control is unsupported.
        fragment_automations_overview_empty.isButtonVisible(false)
        // The list is marked as empty so that it shows this empty view with the disabled message.
        fragment_automations_overview_list.hasContent(false)
    }
}
