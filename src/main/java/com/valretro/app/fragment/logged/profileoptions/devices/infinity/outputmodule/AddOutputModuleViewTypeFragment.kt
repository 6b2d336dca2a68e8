/*
 * Lets the user pick how an output module control is presented. A Compose screen lists the
 * candidate view types, and tapping one writes the matching configurations into the shared control
 * model, then passes the device and control on to the coordinator. newInstance picks the
 * candidates from the channel count and stores progress, device and control. onCreateView creates
 * the coordinator from the host activity, and it must run before any cancel or tap, since both
 * read that coordinator.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.outputmodule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.devices.outputmodule.AddOutputModuleCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.outputmodule.OutputModuleControlModel
import com.valretro.app.model.install.outputmodule.OutputModuleOutputControlViewTypeEnumModel
import com.valretro.app.model.install.outputmodule.OutputModuleTypeEnumModel
import com.valretro.app.presentation.components.BigTitle
import com.valretro.app.presentation.components.FlowComponent
import com.valretro.app.presentation.components.FlowComponentViewModel
import com.valretro.app.presentation.components.SMPFakeCard
import com.valretro.app.presentation.components.listcells.smartdevice.output.SMPSmartDeviceOutputModuleCell
import com.valretro.app.presentation.theme.AppTheme
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.profileoptions.mydevices.infinity.outputmodule.AddOutputModuleViewTypeViewModel
import com.valretro.app.viewmodel.profileoptions.mydevices.infinity.outputmodule.SmartDeviceOutputModuleCellViewModel

class AddOutputModuleViewTypeFragment : BaseFlowFragment<AddOutputModuleViewTypeViewModel>() {
    companion object {
        val TAG: String = toString()

        /**
         * Factory that fills the lateinit fields. states defaults to two choices and is replaced
         * only when exactly one channel exists. Example: one channel gives five choices, while
         * null, empty or two channels give DOUBLE_BUTTONS and CUSTOM.
         */
        fun newInstance(progress: GenericProgressModel, device: DeviceModel, control: OutputModuleControlModel): AddOutputModuleViewTypeFragment {
            val fragment = AddOutputModuleViewTypeFragment()
            fragment.progress = progress
            fragment.device = device
            fragment.control = control
            val channels = control.channels
            fragment.states = arrayListOf(OutputModuleOutputControlViewTypeEnumModel.DOUBLE_BUTTONS, OutputModuleOutputControlViewTypeEnumModel.CUSTOM)

            if (channels != null && channels.size == 1) {
                fragment.states = arrayListOf(OutputModuleOutputControlViewTypeEnumModel.ON_OFF, OutputModuleOutputControlViewTypeEnumModel.START_STOP, OutputModuleOutputControlViewTypeEnumModel.UP_DOWN, OutputModuleOutputControlViewTypeEnumModel.LEFT_RIGHT, OutputModuleOutputControlViewTypeEnumModel.CUSTOM)

            }
            return fragment
        }
    }

    lateinit var coordinator: AddOutputModuleViewTypeFragmentNavigationCoordinator
    lateinit var device: DeviceModel
    lateinit var control: OutputModuleControlModel
    lateinit var states: ArrayList<OutputModuleOutputControlViewTypeEnumModel>
    /**
     * Resolves coordinator only when it is called, so it relies on onCreateView having already
     * assigned it.
     */
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }
    override val cancelTextResId: Int = R.string.output_module_add_cancel_message

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The cast requires the host activity to be a BaseActivity. The new coordinator shares the
        // fragment's progress model and is kept in the field for cancel and taps.
        val coordinator = AddOutputModuleCoordinator(activity as BaseActivity)
        coordinator.progressModel = progress
        this.coordinator = coordinator
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    // The right button is hidden, and the flow's continue callback only goes back
                    // through the host activity, if one is attached.
                    FlowComponent(
                        viewModel = FlowComponentViewModel(
                            progress = progress,
                            showRightButton = false,
                            continueChanges = { activity?.onBackPressed() }
                        )
                    ) {
                        BigTitle(titleResId = R.string.setup_output_module_view_type_title)
                        // Shows one tappable card per candidate, in the order newInstance set.
                        // Each cell model is built from the same control with a different view
                        // type.
                        states.forEach { state ->
                            val itemViewModel =
                                SmartDeviceOutputModuleCellViewModel(context, control, state)
                            SMPFakeCard(onClickMethod = { didTapOnViewType(state) }) {
                                SMPSmartDeviceOutputModuleCell(viewModel = itemViewModel)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes configurations into the shared control before handing it on, so the coordinator
     * receives a control already set for the chosen type. The channel id comes from the first
     * channel; with null or no channels it falls back to OUTPUT_1's id.
     */
    internal fun didTapOnViewType(viewType: OutputModuleOutputControlViewTypeEnumModel) {
        val id = control.channels?.firstOrNull()?.id ?: OutputModuleTypeEnumModel.OUTPUT_1.id
        control.configurations = viewType.getConfigurationByViewType(id)
        coordinator.didTapNextOnSelectedOutputModuleViewType(device, control)
    }

    override fun initViews() {
        super.initViews()
        this.viewModel = AddOutputModuleViewTypeViewModel()
    }
}
