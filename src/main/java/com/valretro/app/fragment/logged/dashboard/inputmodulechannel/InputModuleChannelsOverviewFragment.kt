/*
 * Lists every configured channel of the installed input modules and lets the user open one.
 * onCreateView assigns a DashboardCoordinator as the navigation coordinator before inflating the
 * layout. initViews sets up the recycler view with its loader, empty and error views.
 * initBehaviour fetches the installed devices for the active service location and collects the
 * configured channels of the input-module devices. It passes them, with the coordinator, to a view
 * model whose items feed the shared adapter. The coordinator must be assigned before a fetch
 * result arrives, because the view model receives it.
 */
package com.valretro.app.fragment.logged.dashboard.inputmodulechannel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.dashboard.DashboardCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getInstalledDevices
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.dashboard.inputmodulechannel.InputModuleChannelsOverviewViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_input_module_input_overview.*

class InputModuleChannelsOverviewFragment : BaseValretroFragment() {
    // lateinit: assigned in onCreateView, so reading it earlier throws
    // UninitializedPropertyAccessException.
    private lateinit var coordinator: InputModuleChannelsOverviewFragmentNavigationCoordinator
    private lateinit var linearLayoutManager: LinearLayoutManager
    // Created with the fragment rather than the view, so its items survive view recreation;
    // initViews reads them to choose the list's first state.
    private var adapter: GeneralCardAdapter = GeneralCardAdapter()

    companion object {
        val TAG = toString()

        fun newInstance() = InputModuleChannelsOverviewFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The cast throws ClassCastException if the host activity isn't a BaseActivity.
        coordinator = DashboardCoordinator(activity as BaseActivity)
        return inflater.inflate(R.layout.fragment_input_module_input_overview, container, false)
    }

    override fun initViews() {
        super.initViews()

        // toolbar
        updateToolbarTitle(R.string.input_module_channels_overview_title)

        // recycler view
        fragment_input_module_input_overview_list.initViewState(adapter.items.isNotEmpty())
        // The layout manager is rebuilt on each initViews call because the recycler view belongs
        // to the newly inflated layout.
        linearLayoutManager = LinearLayoutManager(activity)
        fragment_input_module_input_overview_list.layoutManager = linearLayoutManager
        val context = fragment_input_module_input_overview_list.context
        fragment_input_module_input_overview_list.addItemDecoration(
            GeneralItemDecorator(context, dividerResId = R.drawable.list_item_divider_transparent)
        )

        // recycler progress view
        fragment_input_module_input_overview_list.setLoaderView(fragment_input_module_input_overview_list_loader)

        // recycler empty view
        fragment_input_module_input_overview_list.setEmptyView(fragment_input_module_input_overview_list_empty)

        // recycler error view
        fragment_input_module_input_overview_list.setErrorView(fragment_input_module_input_overview_list_error)
        // Retry reruns the whole fetch and list rebuild rather than reusing any partial result.
        fragment_input_module_input_overview_list_error.setErrorButtonOnClickListener { initBehaviour() }
    }

    // bindToLifecycle ties the subscription to this fragment's lifecycle, so no result is
    // delivered after that lifecycle ends.
    override fun initBehaviour() {
        super.initBehaviour()

        // recycler view
        ValretroApi.instance
            .getInstalledDevices(ValretroPreferenceModel.getActiveServiceLocation())
            .bindToLifecycle(this)
            .subscribe({ installedDevices ->
                // get all input modules and the configured channels of these modules
                val channels: MutableList<InputModuleInputChannelModel> = arrayListOf()
                installedDevices.filter { it.type === DeviceTypeEnumModel.INPUT_MODULE }.forEach {
                    // Modules with a null input or null channel list add nothing. Order follows
                    // the device list, then each module's channels; e.g. modules A (c1 configured,
                    // c2 not) and B (c3 configured) give [c1, c3].
                    it.input?.channels?.forEach { channel ->
                        if (channel.isConfigured) channels.add(channel)
                    }
                }

                // In the empty case the adapter isn't touched, so it keeps any items from an
                // earlier load while the empty view is shown.
                if (channels.isEmpty())
                // show empty view
                    fragment_input_module_input_overview_list.hasContent(false)
                else {
                    // define the view model
                    val viewModel = InputModuleChannelsOverviewViewModel(
                        channels = channels,
                        coordinator = coordinator
                    )

                    // use the adapter
                    adapter.items = viewModel.items
                    // The adapter is reattached on every successful load after its items are
                    // replaced.
                    fragment_input_module_input_overview_list.adapter = adapter

                    // hide empty view
                    fragment_input_module_input_overview_list.hasContent(true)
                }
            }, { error ->
                error.printStackTrace()
                // Shows the error view, whose button calls initBehaviour again.
                fragment_input_module_input_overview_list.error(error)
            })
    }
}
