/*
 * Shows the device types that can be added. It fetches them from the API for the active service
 * location and, if the request fails, builds the list without fetched data. onAttach creates the
 * coordinator. initViews prepares the list, its spacing and its loader view. initBehaviour wires
 * the buy button to the webshop and starts the request. The view model and the list's adapter are
 * set only when that request finishes, with either result.
 */
package com.valretro.app.fragment.logged.etc.devices

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.coordinator.logged.etc.ETCAddDeviceCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getDeviceTypes
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.view.progress.ValretroProgressView
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.etc.ETCAddDeviceViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import java.util.Objects

class ETCAddDeviceFragment : BaseValretroFragment() {
    private lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var coordinator: ETCAddDeviceFragmentNavigationCoordinator
    /**
     * Assigned only inside the request callbacks in initBehaviour, so any read before the request
     * finishes throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: ETCAddDeviceViewModel
    private val adapter = GeneralListItemAdapter()

    /**
     * The back arrow is hidden; the cancel menu item below performs the same back navigation.
     */
    override var isBackArrowEnabled = false

    companion object {
        val TAG: String = toString()

        fun newInstance(): ETCAddDeviceFragment {
            return ETCAddDeviceFragment()
        }
    }

    /* ---------------------------------------------------------------------------------------------
     * Fragment overrides
     * ---------------------------------------------------------------------------------------------
     */

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws if the fragment has no activity or the host is not a BaseActivity; the resulting
        // coordinator serves both this fragment and the control-device fragment.
        coordinator = ETCAddDeviceCoordinator(
            Objects.requireNonNull(
                activity,
                "null cannot be cast to non-null type com.valretro.app.activity.BaseActivity"
            ) as BaseActivity
        )
    }

    /**
     * Registers the cancel item's handler as a back press and returns the menu resource whose
     * items are shown.
     */
    override fun optionsMenu(): Int {
        addOptionsMenu(R.id.menu_cancel) {
            activity?.onBackPressed()
        }

        return R.menu.menu_cancel
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_home_control_device_type, container, false)
    }

    override fun initViews() {
        super.initViews()
        // Runs before this fragment has given the adapter any items, so the flag reflects the
        // adapter's initial list.
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_home_control_device_type_list)
            .initViewState(adapter.items.size > 0)
        linearLayoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_home_control_device_type_list)
            .layoutManager = linearLayoutManager
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_home_control_device_type_list)
            .addItemDecoration(
                GeneralItemDecorator(
                    requireView().findViewById<GenericRecyclerView>(R.id.fragment_home_control_device_type_list).context,
                    dividerResId = R.drawable.list_item_divider_transparent
                )
            )

        // The loader view is linked to the list before the request in initBehaviour starts.
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_home_control_device_type_list).setLoaderView(requireView().findViewById<ValretroProgressView>(R.id.fragment_home_control_device_type_loader))
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // If the fragment has no context here, the buy button gets no listener. Otherwise a tap
        // passes the URL from the general_webstore string to the coordinator.
        this.context?.let { context ->
            requireView().findViewById<Button>(R.id.fragment_home_control_device_type_buy_button)
                .setOnClickListener { coordinator.didTapOpenWebshop(context.getString(R.string.general_webstore)) }
        }

        // bindToLifecycle ends the subscription with the fragment's lifecycle, so neither callback
        // runs after the view is gone. This matters because both callbacks call requireView.
        ValretroApi.instance.getDeviceTypes(ValretroPreferenceModel.activeServiceLocation)
            .bindToLifecycle(this)
            .subscribe({
                // On success the fetched device types are passed into the view model, which builds
                // the rows from them.
                viewModel = ETCAddDeviceViewModel(context, coordinator, it)
                adapter.items = viewModel.items
                // The adapter is attached only after its items are set, so the list never binds an
                // empty adapter first.
                requireView().findViewById<GenericRecyclerView>(R.id.fragment_home_control_device_type_list).adapter =
                    adapter
                requireView().findViewById<GenericRecyclerView>(R.id.fragment_home_control_device_type_list)
                    .hasContent(!viewModel.items.isEmpty())
            }, {
                // On failure the error is only printed. The view model is then built without
                // device types, so the screen still shows whatever rows that constructor provides.
                it.printStackTrace()
                viewModel = ETCAddDeviceViewModel(context, coordinator)
                adapter.items = viewModel.items
                requireView().findViewById<GenericRecyclerView>(R.id.fragment_home_control_device_type_list).adapter =
                    adapter

                // With the fallback list empty, hasContent(false) tells the list it has no
                // content.
                requireView().findViewById<GenericRecyclerView>(R.id.fragment_home_control_device_type_list)
                    .hasContent(!viewModel.items.isEmpty())
            })
    }
}
