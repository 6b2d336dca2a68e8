/*
 * Shows the users who share a service location, in a list that has loader, empty and error views.
 * newInstance sets the location, and @State keeps it across state restore. onAttach builds the
 * coordinator, initViews wires the list, and initBehaviour starts the fetch. Each successful fetch
 * builds a view model whose items go to the adapter and which decides whether the add button is
 * shown. The view model gets this fragment as its listener, so a delete comes back through
 * deleteUserAccess, which asks for confirmation, calls the API and then reloads the list.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.share

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.evernote.android.state.State
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.coordinator.logged.profileoptions.ServiceLocationCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.SharedUserModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.deleteUserAccess
import com.valretro.app.service.api.method.getAllSharedUsersExcludeMe
import com.valretro.app.util.FABScrollBehavior
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.share.ShareMyHomeListViewModel
import com.valretro.app.visibility
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import com.trello.rxlifecycle2.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_my_home_share_list.*

class ShareMyHomeListFragment : BaseValretroFragment(), ShareMyHomeListApiListener {

    // Assigned in onAttach, so it is set before the click handlers that use it can run.
    lateinit var coordinator: ShareMyHomeListNavigationCoordinator

    // Must be set through newInstance before the fragment is used, because reading an unset
    // lateinit throws.
    @State
    lateinit var serviceLocation: ServiceLocationModel
    // Replaced on every successful load, so it can't be read before the first load finishes.
    lateinit var viewModel: ShareMyHomeListViewModel
    private lateinit var linearLayoutManager: LinearLayoutManager
    // One adapter is reused across reloads, and only its items list is swapped.
    private var adapter = GeneralListItemAdapter()
    // Kept so that a reload can remove the previous scroll listener before it adds a new one.
    private var fabScrollBehavior: FABScrollBehavior? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // initialise the coordinator
        coordinator = ServiceLocationCoordinator(activity as BaseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_home_share_list, container, false)
    }

    override fun initViews() {
        super.initViews()
        // True only when the adapter already holds more than one item, so a single item counts as
        // no content, which is the same threshold loadUserAccesses uses.
        fragment_my_home_share_list.initViewState(adapter.items.size > 1)
        fragment_my_home_share_list.adapter = adapter
        this.linearLayoutManager = LinearLayoutManager(activity)
        fragment_my_home_share_list.layoutManager = linearLayoutManager
        fragment_my_home_share_list_empty.setButtonOnClickListener {
            coordinator.onGotoAdd(serviceLocation)
        }
        fragment_my_home_share_list_error.setErrorButtonOnClickListener {
            // Retry returns the list to its loading state and then runs the full load again
            // through initBehaviour.
            fragment_my_home_share_list.isLoading(true)
            initBehaviour()
        }
        fragment_my_home_share_list.addItemDecoration(GeneralItemDecorator(fragment_my_home_share_list.context, dividerResId = R.drawable.list_item_divider_transparent))
        fragment_my_home_share_list.setLoaderView(fragment_my_home_share_list_loader)
        fragment_my_home_share_list.setEmptyView(fragment_my_home_share_list_empty)
        fragment_my_home_share_list.setErrorView(fragment_my_home_share_list_error)
    }

    override fun initBehaviour() {
        super.initBehaviour()
        loadUserAccesses()
    }

    private fun loadUserAccesses() {
        // The stream is bound to the list view's lifecycle, so a result that arrives after the
        // view is detached is not delivered.
        ValretroApi.instance.getAllSharedUsersExcludeMe(serviceLocation)
                .bindToLifecycle(fragment_my_home_share_list)
                .subscribe({ sharedUsers ->
                    viewModel = ShareMyHomeListViewModel(sharedUsers, this)
                    adapter.items = viewModel.items
                    adapter.notifyDataSetChanged()

                    // The threshold is more than one item: with 1 item the empty view shows and
                    // the button is hidden, and with 3 items the list and button show.
                    fragment_my_home_share_list.hasContent(viewModel.items.size > 1)
                    if (viewModel.items.size > 1) {
                        fragment_my_home_share_fab.visibility(true)
                        // Removing the old listener first stops scroll listeners from stacking up
                        // over repeated reloads.
                        fabScrollBehavior?.let { fragment_my_home_share_list.removeOnScrollListener(it) }
                        fabScrollBehavior = FABScrollBehavior(fragment_my_home_share_fab).also { fragment_my_home_share_list.addOnScrollListener(it) }
                        fragment_my_home_share_fab.clicks().subscribe { coordinator.onGotoAdd(serviceLocation) }
                    } else {
                        fragment_my_home_share_fab.visibility(false)
                    }
                }, { e -> fragment_my_home_share_list.error(e) })
    }

    override fun deleteUserAccess(sharedUserModel: SharedUserModel) {
        // Only the positive choice in the warning dialog triggers the API call.
        showAlertDialog(R.string.home_detail_share_list_delete_warning, positiveMethod = {
            // update the api and subscribe to it
            ValretroApi.instance.deleteUserAccess(serviceLocation = serviceLocation, user = sharedUserModel).bindToLifecycle(this).subscribe({
                // On success, the whole list is fetched again instead of the row being removed
                // locally.
                loadUserAccesses()
            }, {
                // On failure, the list is left unchanged and only an error dialog appears.
                showErrorDialog(R.string.error_message_decouple_user)
            })
        })
    }

    companion object {

        /**
         * Static factory method for this fragment
         *
         * @param serviceLocation service location containing user accesses
         * @return this new fragment
         */
        fun newInstance(serviceLocation: ServiceLocationModel): ShareMyHomeListFragment {
            val fragment = ShareMyHomeListFragment()
            // Set before the fragment is attached, so the @State field has a value to save.
            fragment.serviceLocation = serviceLocation
            return fragment
        }

        /**
         * TAG used to identify this fragment.
         */
        val TAG = ShareMyHomeListFragment.toString()
    }
}
