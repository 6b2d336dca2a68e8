/*
 * Shows the MID meter setup step of an installation flow as a list of cards under a progress
 * header. newInstance fills the saved fields, onCreateView builds a navigation coordinator from
 * them and shares the progress model with it, and initViews then wires a view model, adapter, list
 * and error view. initBehaviour loads the active service location's configuration, rebuilds the
 * list from its measurements or shows the error view, and passes each continue event to the
 * coordinator along with the device.
 */
package com.valretro.app.fragment.installation.infinity.mid

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.installation.InstallCoordinatorModeEnumModel
import com.valretro.app.coordinator.installation.infinity.InstallPhysicalCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getConfiguration
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.installation.infinity.mid.InstallMidMeterSetupViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.general_fragment_progress_with_recyclerview.*

class InstallMidMeterSetupFragment : BaseFlowFragment<InstallMidMeterSetupViewModel>() {

    // Set by newInstance or by a state restore; like every lateinit field here, reading it before
    // then throws.
    @State
    lateinit var device: DeviceModel

    @State
    lateinit var serviceLocation: ServiceLocationModel

    @State
    lateinit var coordinatorMode: InstallCoordinatorModeEnumModel

    private var adapter = GeneralCardAdapter()
    lateinit var coordinator: InstallMidMeterSetupFragmentNavigationCoordinator
    lateinit var linearLayoutManager: LinearLayoutManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast fails if the host activity is not a BaseActivity, and serviceLocation and
        // coordinatorMode must already hold values at this point.
        coordinator = InstallPhysicalCoordinator(activity as BaseActivity, serviceLocation, coordinatorMode).apply {
            progressModel = progress
        }
        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    override fun initViews() {
        super.initViews()
        // Starts with an empty list, so cards appear only after the request in initBehaviour
        // rebuilds it; needs coordinator from onCreateView.
        viewModel = InstallMidMeterSetupViewModel(
            emptyList(),
            coordinator,
            general_fragment_progress_with_recyclerview_progress.observeContinueChanges,
            general_fragment_progress_with_recyclerview_progress.observeBackChanges
        )
        adapter.items = viewModel.items
        general_fragment_progress_with_recyclerview_recyclerview.adapter = adapter
        linearLayoutManager = LinearLayoutManager(activity)
        general_fragment_progress_with_recyclerview_recyclerview.layoutManager = linearLayoutManager
        general_fragment_progress_with_recyclerview_recyclerview.addItemDecoration(
            GeneralItemDecorator(general_fragment_progress_with_recyclerview_recyclerview.context)
        )
        general_fragment_progress_with_recyclerview_recyclerview.hasContent(true)
        general_fragment_progress_with_recyclerview_error.configureErrorView(
            R.string.install_mid_meter_setup_error_title,
            R.string.install_mid_meter_setup_error_message,
            R.string.install_mid_meter_setup_error_button
        )
        // Retrying runs the whole of initBehaviour again, repeating the configuration request.
        general_fragment_progress_with_recyclerview_error.setErrorButtonOnClickListener { initBehaviour() }
        general_fragment_progress_with_recyclerview_recyclerview.setErrorView(
            general_fragment_progress_with_recyclerview_error)
        general_fragment_progress_with_recyclerview_progress.updateWithGenericProgressViewContent(progress)
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // The request uses the active service location stored in preferences, not the
        // serviceLocation field, and bindToLifecycle ties the subscription to this fragment's
        // lifecycle.
        ValretroApi.instance.getConfiguration(ValretroPreferenceModel.getActiveServiceLocation().id)
            .bindToLifecycle(this)
            .subscribe({ configuration ->
                configuration.measurements?.let {
                    // A configuration without measurements leaves the list unchanged, which is
                    // empty on a first load.
                    viewModel.rebuild(it)
                    // The adapter takes the view model's items again after the rebuild and is told
                    // that the whole data set changed, so the list redraws.
                    adapter.items = viewModel.items
                    adapter.notifyDataSetChanged()
                }
            }, { error -> general_fragment_progress_with_recyclerview_recyclerview.error(error) })

        // Nothing subscribes if the view model has no continue stream.
        viewModel.observeContinueChanges?.subscribe {
            coordinator.didSetupMIDMeters(device)
        }
    }

    // The lambda reads coordinator only when it is called, so cancelling has to come after
    // onCreateView.
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }

    companion object {
        fun newInstance(
            device: DeviceModel,
            serviceLocation: ServiceLocationModel,
            progress: GenericProgressModel,
            coordinatorMode: InstallCoordinatorModeEnumModel
        ): InstallMidMeterSetupFragment {
            return InstallMidMeterSetupFragment().apply {
                this.device = device
                this.serviceLocation = serviceLocation
                this.coordinatorMode = coordinatorMode
                this.progress = progress
            }
        }

        val TAG: String = toString()
    }
}
