/*
 * Shows the car chargers at the active service location, loaded through an API call, and passes
 * taps and cancel to a setup coordinator. newInstance sets progress and flowType. onCreateView
 * then builds the coordinator from flowType, so flowType must be set, or restored by the state
 * saver, before the view is created. initViews wires the list, its error and empty views and the
 * progress header. initBehaviour then calls loadData, which the error view's retry button also
 * calls. Each load first swaps in an empty view model, then a filtered one once the devices
 * arrive.
 */
package com.valretro.app.fragment.logged.etc.loadmanagement.setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.visibility
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.etc.loadmanagement.ETCLoadManagementSetupCoordinator
import com.valretro.app.coordinator.logged.etc.loadmanagement.ETCLoadManagementSetupCoordinatorFlowEnumModel
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.etc.SmartDeviceCategoryEnumModel
import com.valretro.app.model.etc.getLoadManagementSmartDevices
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getAllSmartDevices
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.view.recyclerview.state.RecyclerEmptyView
import com.valretro.app.view.recyclerview.state.RecyclerErrorView
import com.valretro.app.viewmodel.etc.loadmanagement.setup.ETCLoadManagementSetupDevicesViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

/**
 * Lists the car chargers that can be set up for load management.
 */
class ETCLoadManagementSetupDevicesFragment : BaseFlowFragment<ETCLoadManagementSetupDevicesViewModel>() {

    /**
     * Created once and kept; each successful load replaces its items and sets it on the list
     * again.
     */
    var adapter = GeneralCardAdapter()
    lateinit var linearLayoutManager: LinearLayoutManager

    /**
     * Set by newInstance or restored from saved state; reading it before either has happened
     * throws UninitializedPropertyAccessException.
     */
    lateinit var flowType: ETCLoadManagementSetupCoordinatorFlowEnumModel
    /**
     * Assigned in onCreateView; cancelMethod and loadData both read it, so they must not run
     * before onCreateView.
     */
    lateinit var coordinator: ETCLoadManagementSetupDevicesNavigationCoordinator

    companion object {
        /**
         * The companion object has no toString override, so this holds Object's default text for
         * the companion instance, not a plain class name.
         */
        val TAG: String = toString()

        fun newInstance(progress: GenericProgressModel,
                        flowType: ETCLoadManagementSetupCoordinatorFlowEnumModel
        ) = ETCLoadManagementSetupDevicesFragment().apply {
            this.progress = progress
            this.flowType = flowType
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Requires the host activity to be a BaseActivity, otherwise the cast throws; the
        // coordinator also receives this fragment's progress model.
        coordinator = ETCLoadManagementSetupCoordinator(activity as BaseActivity, flowType).apply {
            progressModel = this@ETCLoadManagementSetupDevicesFragment.progress
        }

        return inflater.inflate(R.layout.fragment_etc_load_management_setup_devices, container, false)
    }

    override fun initViews() {
        super.initViews()
        linearLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_etc_load_management_setup_devices_list).layoutManager = linearLayoutManager
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_etc_load_management_setup_devices_list).adapter = adapter
        // The decorator is built from the list's own context rather than the activity.
        val decorator = GeneralItemDecorator(requireView().findViewById<GenericRecyclerView>(R.id.fragment_etc_load_management_setup_devices_list).context)
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_etc_load_management_setup_devices_list).addItemDecoration(decorator)

        setupErrorState()
        setupProgressView()
    }

    /**
     * The lambda reads coordinator only when invoked, so creating this field before onCreateView
     * does not touch the lateinit.
     */
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }

    override val cancelTextResId: Int = R.string.load_management_setup_cancel_message

    private fun setupErrorState() {
        // The retry button on the error view reruns loadData, which starts again from an empty
        // view model.
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_etc_load_management_setup_devices_list).setErrorView(requireView().findViewById(R.id.fragment_etc_load_management_setup_devices_error))
        requireView().findViewById<RecyclerErrorView>(R.id.fragment_etc_load_management_setup_devices_error).setErrorButtonOnClickListener {
            loadData()
        }

        requireView().findViewById<GenericRecyclerView>(R.id.fragment_etc_load_management_setup_devices_list).setEmptyView(requireView().findViewById<RecyclerEmptyView>(R.id.fragment_etc_load_management_setup_devices_empty))
    }

    private fun setupProgressView() {
        // Both progress header buttons are hidden on this screen before the header is filled from
        // progress.
        visibility(requireView().findViewById(R.id.generic_progress_view_button_left), false)
        visibility(requireView().findViewById(R.id.generic_progress_view_button_right), false)
        requireView().findViewById<GenericProgressView>(R.id.fragment_etc_load_management_setup_devices_progress).updateWithGenericProgressViewContent(progress)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        loadData()
    }

    private fun loadData() {
        // Resets the view model with no items before each request; adapter.items is left unchanged
        // until a result arrives.
        viewModel = ETCLoadManagementSetupDevicesViewModel(emptyList(), coordinator)

        // The request uses the stored active service location; bindToLifecycle ties the
        // subscription to this fragment's lifecycle, and failures go to the list's error method.
        ValretroApi.instance.getAllSmartDevices(ValretroPreferenceModel.getActiveServiceLocation())
                .bindToLifecycle(this)
                .subscribe({ list ->
                    viewModel = ETCLoadManagementSetupDevicesViewModel(
                            list.filter { it.type?.category == SmartDeviceCategoryEnumModel.CARCHARGER && !it.type.isValretroEvLineChargingStation() }.getLoadManagementSmartDevices(false),
                            coordinator
                    )
                    adapter.items = viewModel.items
                    requireView().findViewById<GenericRecyclerView>(R.id.fragment_etc_load_management_setup_devices_list).adapter = adapter
                    // Passes true only when there are more than two items: with two items
                    // hasContent gets false, with three it gets true.
                    requireView().findViewById<GenericRecyclerView>(R.id.fragment_etc_load_management_setup_devices_list).hasContent(viewModel.items.size > 2)
                }, { e -> requireView().findViewById<GenericRecyclerView>(R.id.fragment_etc_load_management_setup_devices_list).error(e) })
    }
}
