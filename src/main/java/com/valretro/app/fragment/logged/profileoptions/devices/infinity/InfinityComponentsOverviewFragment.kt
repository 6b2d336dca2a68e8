/*
 * Lists the installed devices of the active service location, keeping only those whose type
 * reports isInfinityComponent. onCreateView builds the navigation coordinator from the hosting
 * activity before inflating the layout. initViews links the list to its loader, error and empty
 * views and sets up a retry. initBehaviour fetches the devices with the request bound to the
 * fragment lifecycle, builds a view model from the filtered devices and hands its items to the
 * adapter. The retry button reruns initBehaviour.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.profileoptions.InfinityComponentsOverviewCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getInstalledDevices
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.recyclerview.decoration.InfinityInstallationOverviewDividerItemDecorator
import com.valretro.app.viewmodel.profileoptions.mydevices.infinity.InfinityComponentsOverviewViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_infinity_installation_overview.*

class InfinityComponentsOverviewFragment : BaseValretroFragment(), InfinityComponentsOverviewListener {

    companion object {

        val TAG = toString()

        fun newInstance(): InfinityComponentsOverviewFragment {
            return InfinityComponentsOverviewFragment()
        }
    }

    lateinit var coordinator: InfinityComponentsOverviewFragmentNavigationCoordinator
    var viewModel: InfinityComponentsOverviewViewModel? = null

    private lateinit var linearLayoutManager: LinearLayoutManager

    private var adapter = GeneralCardAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast requires the host activity to be a BaseActivity. The coordinator is lateinit,
        // so it must be assigned here before initBehaviour passes it to the view model.
        coordinator = InfinityComponentsOverviewCoordinator(activity as BaseActivity)
        return inflater.inflate(R.layout.fragment_infinity_installation_overview, container, false)
    }

    override fun initViews() {
        super.initViews()

        // The adapter is a field rather than part of the view, so on a recreated view it may
        // already hold items from an earlier load. The initial state is based on that.
        fragment_infinity_installation_overview_list.initViewState(adapter.items.isNotEmpty())
        fragment_infinity_installation_overview_error.setErrorButtonOnClickListener {
            // Puts the list back into its loading state before fetching again, so the error view
            // is replaced while the request runs.
            fragment_infinity_installation_overview_list.isLoading(true)
            initBehaviour()
        }

        linearLayoutManager = LinearLayoutManager(activity)

        fragment_infinity_installation_overview_list.layoutManager = linearLayoutManager

        val dividerItemDecoration = InfinityInstallationOverviewDividerItemDecorator(fragment_infinity_installation_overview_list.context)
        fragment_infinity_installation_overview_list.addItemDecoration(dividerItemDecoration)

        fragment_infinity_installation_overview_list.setLoaderView(fragment_infinity_installation_overview_loader)
        fragment_infinity_installation_overview_list.setErrorView(fragment_infinity_installation_overview_error)
        fragment_infinity_installation_overview_list.setEmptyView(fragment_infinity_installation_overview_empty)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        ValretroApi.instance.getInstalledDevices(ValretroPreferenceModel.getActiveServiceLocation()).bindToLifecycle(this).subscribe({ devices ->
            val smartGateways = devices.filter { x -> x.type.isInfinityComponent() }
            // If nothing matches the filter, the list shows its empty state. No view model is
            // built and the adapter is left unchanged.
            if (smartGateways.isEmpty()) {
                fragment_infinity_installation_overview_list.hasContent(false)
                return@subscribe
            }
            // If the fragment has no context when the result arrives, nothing is bound, and the
            // list keeps whatever state it was in.
            context?.also {
                viewModel = InfinityComponentsOverviewViewModel(it, this, coordinator, smartGateways)
                adapter.items = viewModel!!.items
                adapter.notifyDataSetChanged()
                fragment_infinity_installation_overview_list.adapter = adapter
                // The list shows content only if the view model actually produced items. Filtered
                // devices can still yield an empty list.
                fragment_infinity_installation_overview_list.hasContent(viewModel!!.items.isNotEmpty())
            }
        }, { e ->
            fragment_infinity_installation_overview_list.error(e)
        })
    }
}
