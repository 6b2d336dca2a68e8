/*
 * A wizard step that asks whether a device should be installed normally or over Modbus TCP, shown
 * as a list of selectable cards under a progress header. onCreateView builds an InstallCoordinator
 * from the saved mode and service location, initViews wires the list and progress view, and
 * initBehaviour creates the view model from every installation mode plus the left and right button
 * clicks. Picking a card enables the right button. Continuing then writes the choice onto the
 * device and hands the device to the coordinator. The lateinit fields must be set through
 * newInstance before the view is created.
 */
package com.valretro.app.fragment.installation.energy.init

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.evernote.android.state.State
import com.jakewharton.rxbinding2.view.RxView
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.installation.InstallCoordinator
import com.valretro.app.coordinator.installation.InstallCoordinatorModeEnumModel
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceInstallationModeEnumModel
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.OrganizationModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.decoration.InstallConfigurationDividerItemDecorator
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel

import kotlinx.android.synthetic.main.general_fragment_progress_with_recyclerview.*
import kotlinx.android.synthetic.main.generic_progress_view.*

class InstallNormalOrModbusTCPFragment : BaseFlowFragment<BaseConfigurationViewModel<DeviceInstallationModeEnumModel>>() {
    companion object {
        // Resolves to the companion object's own toString()
        val TAG: String = InstallNormalOrModbusTCPFragment.toString()

        fun newInstance(
            device: DeviceModel,
            linkedOrganization: OrganizationModel?,
            coordinatorMode: InstallCoordinatorModeEnumModel,
            serviceLocation: ServiceLocationModel?,
            progress: GenericProgressModel
        ): InstallNormalOrModbusTCPFragment {
            val fragment = InstallNormalOrModbusTCPFragment()

            // device and coordinatorMode are lateinit, so reading them before this assignment or a
            // restore throws UninitializedPropertyAccessException.
            fragment.device = device
            fragment.linkedOrganization = linkedOrganization
            fragment.coordinatorMode = coordinatorMode
            // progress is declared in BaseFlowFragment and is shared by the coordinator and the
            // progress header.
            fragment.progress = progress
            fragment.serviceLocation = serviceLocation

            return fragment
        }
    }

    @State
    lateinit var coordinatorMode: InstallCoordinatorModeEnumModel

    @State
    lateinit var device: DeviceModel

    @State
    var linkedOrganization: OrganizationModel? = null

    // Starts as null and is passed to the view model as its starting choice. It is overwritten
    // each time the view model emits a selection.
    @State
    var selected: DeviceInstallationModeEnumModel? = null

    @State
    var serviceLocation: ServiceLocationModel? = null

    // Stays null until onCreateView runs, so cancelling or continuing earlier does nothing because
    // of the safe calls.
    var coordinator: InstallNormalOrModbusTCPFragmentNavigationCoordinator? = null
    var adapter = GeneralCardAdapter()
    lateinit var linearLayoutManager: LinearLayoutManager
    override val cancelMethod: () -> Unit = { coordinator?.onCancel() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A fresh coordinator is built on every view creation. The cast fails if the host activity
        // is not a BaseActivity.
        val installCoordinator = InstallCoordinator(activity as BaseActivity, serviceLocation, coordinatorMode = coordinatorMode)
        installCoordinator.progressModel = progress
        coordinator = installCoordinator

        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }


    override fun initViews() {
        super.initViews()

        linearLayoutManager = LinearLayoutManager(activity)

        general_fragment_progress_with_recyclerview_recyclerview.layoutManager = linearLayoutManager
        general_fragment_progress_with_recyclerview_recyclerview.adapter = adapter
        general_fragment_progress_with_recyclerview_recyclerview.addItemDecoration(
            InstallConfigurationDividerItemDecorator(
                general_fragment_progress_with_recyclerview_recyclerview.context
            )
        )

        // The continue button stays off until the first selection arrives.
        generic_progress_view_button_right.isEnabled = false

        general_fragment_progress_with_recyclerview_progress.updateWithGenericProgressViewContent(
            progress
        )

        general_fragment_progress_with_recyclerview_recyclerview.setErrorView(general_fragment_progress_with_recyclerview_error)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // The header is refreshed here as well as in initViews, so it reflects progress at the
        // time behaviour is bound.
        general_fragment_progress_with_recyclerview_progress.updateWithGenericProgressViewContent(
            progress
        )

        // The options are all values of DeviceInstallationModeEnumModel. The callback redraws the
        // list whenever the view model changes its items.
        viewModel = BaseConfigurationViewModel(
            selected, { adapter.notifyDataSetChanged() },
            R.string.infinity_installation_normal_or_modbus_tcp_question,
            null,
            R.string.infinity_installation_normal_or_modbus_tcp_body,
            DeviceInstallationModeEnumModel.values(),
            null,
            null,
            null,
            RxView.clicks(generic_progress_view_button_left),
            RxView.clicks(generic_progress_view_button_right)
        )

        // The adapter shows the view model's own item list, which is why a plain
        // notifyDataSetChanged is enough to refresh it.
        adapter.items = viewModel.items

        general_fragment_progress_with_recyclerview_recyclerview.adapter = adapter

        viewModel.selected.subscribe {
            selected = it

            general_fragment_progress_with_recyclerview_progress.enableRightButton(true)
        }

        // If observeContinueChanges is null, the continue button has no effect here.
        viewModel.observeContinueChanges?.subscribe {
            device.installationMode = selected
            // Only MODBUS_TCP copies the organization's MQTT URL, and that URL is null when there
            // is no linked organization. For a normal install, any URL already on the device is
            // left unchanged.
            if (device.installationMode == DeviceInstallationModeEnumModel.MODBUS_TCP)
                device.linkedOrganzationMqttUrl = linkedOrganization?.wifiConnectMqttUrl

            coordinator?.didTapNormalOrModbusTCPInstallation(device)
        }
    }
}
