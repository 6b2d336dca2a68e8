/*
 * Shows the CT clamp types as a card list, keeps the one the user picks, and on continue writes it
 * into the measurement and passes control to the navigation coordinator. newInstance fills the
 * state fields, and onCreateView builds the coordinator from device and serviceLocation, so those
 * must already be set. initViews wires up the list and disables the continue button. initBehaviour
 * builds the view model: its selection stream enables the button, and its continue stream triggers
 * the hand-off. The @State fields carry these values across recreation.
 */
package com.valretro.app.fragment.installation.infinity.ctinstallation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.evernote.android.state.State
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.installation.infinity.InfinityInstallConfigurationCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.CTTYpeEnumModel
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.InfinityConfigurationModel
import com.valretro.app.model.install.InfinityMeasurementModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.decoration.InstallConfigurationDividerItemDecorator
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel

import kotlinx.android.synthetic.main.general_fragment_progress_with_recyclerview.*
import kotlinx.android.synthetic.main.generic_progress_view.*

class InfinityInstallClampCheckFragment : BaseFlowFragment<BaseConfigurationViewModel<CTTYpeEnumModel>>() {

    // Each @State field is written to and read from the saved Bundle by the matching state saver,
    // keyed by the field's name.
    @State
    lateinit var device: DeviceModel
    @State
    lateinit var serviceLocation: ServiceLocationModel
    @State
    lateinit var infinityConfig: InfinityConfigurationModel
    @State
    lateinit var measurement: InfinityMeasurementModel
    // Null until the user picks a type. It is kept across recreation under the key "Selected" and
    // passed back to the view model as its starting value.
    @State
    var selected: CTTYpeEnumModel? = null

    companion object {
        fun newInstance(progress: GenericProgressModel,
                        measurement: InfinityMeasurementModel,
                        infinityConfig: InfinityConfigurationModel,
                        device: DeviceModel,
                        serviceLocation: ServiceLocationModel): InfinityInstallClampCheckFragment {
            val fragment = InfinityInstallClampCheckFragment()
            fragment.progress = progress
            fragment.measurement = measurement
            fragment.device = device
            fragment.serviceLocation = serviceLocation
            fragment.infinityConfig = infinityConfig
            return fragment
        }

        val TAG: String = toString()
    }

    // Declared as the interface but assigned an InfinityInstallConfigurationCoordinator in
    // onCreateView. Anything that reads it earlier throws UninitializedPropertyAccessException.
    lateinit var coordinator: InfinityInstallClampCheckFragmentNavigationCoordinator
    lateinit var linearLayoutManager: LinearLayoutManager

    var adapter: GeneralCardAdapter = GeneralCardAdapter()

    // The lambda reads coordinator when it is invoked, not when the fragment is built, so it only
    // needs onCreateView to have run first.
    override val cancelMethod: () -> Unit = {
        coordinator.onCancel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The coordinator gets the same progress model that this screen shows.
        coordinator = InfinityInstallConfigurationCoordinator(activity as BaseActivity, device, serviceLocation)
            .apply { progressModel = progress }

        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    override fun initViews() {
        super.initViews()

        linearLayoutManager = LinearLayoutManager(activity)
        general_fragment_progress_with_recyclerview_recyclerview.layoutManager = linearLayoutManager
        general_fragment_progress_with_recyclerview_recyclerview.adapter = adapter
        val divider = InstallConfigurationDividerItemDecorator(general_fragment_progress_with_recyclerview_recyclerview.context)
        general_fragment_progress_with_recyclerview_recyclerview.addItemDecoration(divider)

        // Continue stays disabled until the first selection arrives from the view model.
        generic_progress_view_button_right.isEnabled = false
        general_fragment_progress_with_recyclerview_progress.updateWithGenericProgressViewContent(progress)

        general_fragment_progress_with_recyclerview_recyclerview.setErrorView(general_fragment_progress_with_recyclerview_error)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Passing the saved selection back in restores the highlighted card after recreation.
        // Choices always come from the VALRETRO2 list, whatever the device type.
        viewModel = BaseConfigurationViewModel(
                value = selected,
                method = { adapter.notifyDataSetChanged() },
                titleResId = R.string.infinity_ct_clamp_type_question,
                values = CTTYpeEnumModel.allValuesForDeviceType(DeviceTypeEnumModel.VALRETRO2).toTypedArray(),
                observeBackChanges = generic_progress_view_button_left.clicks(),
                observeContinueChanges = generic_progress_view_button_right.clicks()
        )

        // The items come from the view model, so assigning the adapter again makes the list rebind
        // with them.
        adapter.items = viewModel.items
        general_fragment_progress_with_recyclerview_recyclerview.adapter = adapter

        // Each pick is stored in the @State field, so both continue and a later recreation see the
        // latest choice.
        viewModel.selected.subscribe {
            selected = it
            general_fragment_progress_with_recyclerview_progress.enableRightButton(true)
        }

        viewModel.observeContinueChanges?.subscribe {
            // The choice is copied into the measurement before the hand-off, so the coordinator
            // receives it with its CT type set.
            measurement.ctType = selected
            coordinator.didTapNextOnClampCheckFragment(measurement, infinityConfig)
        }
    }
}
