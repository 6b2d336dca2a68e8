/*
 * Shows one step of the add-output-module flow: a Compose screen with a title, a body text and a
 * legend whose layout depends on the control's view type. newInstance sets progress, device and
 * control before the fragment is shown. Device and control are @State, so the state saver brings
 * them back when the fragment is recreated. onCreateView builds a coordinator that shares the
 * flow's progress. Continue passes device and control to that coordinator, and back is handed to
 * the activity. initViews builds the view model from control, and the legend reads its on/off
 * texts, so viewModel must be set before those branches are composed.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.outputmodule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.ComposeView
import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.devices.outputmodule.AddOutputModuleCoordinator
import com.valretro.app.coordinator.logged.homecontrol.BaseHomeControlAddCoordinatorNavigationCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.outputmodule.OutputModuleChannelState
import com.valretro.app.model.install.outputmodule.OutputModuleControlModel
import com.valretro.app.model.install.outputmodule.OutputModuleOutputControlViewTypeEnumModel
import com.valretro.app.presentation.components.BigTitle
import com.valretro.app.presentation.components.FlowComponent
import com.valretro.app.presentation.components.FlowComponentViewModel
import com.valretro.app.presentation.components.Paragraph
import com.valretro.app.presentation.components.controls.ButtonWithStateViewModel
import com.valretro.app.presentation.components.controls.SMPButtonWithState
import com.valretro.app.presentation.theme.AppTheme
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.profileoptions.mydevices.infinity.outputmodule.AddOutputModuleConnectLegendViewModel

class AddOutputModuleConnectLegendFragment : BaseFlowFragment<AddOutputModuleConnectLegendViewModel>() {

    companion object {
        val TAG: String = toString()

        fun newInstance(
            progress: GenericProgressModel,
            device: DeviceModel,
            control: OutputModuleControlModel
        ) = AddOutputModuleConnectLegendFragment().also {
            it.progress = progress
            it.device = device
            it.control = control
        }
    }

    /**
     * This uses the lateinit coordinator, so cancelling before onCreateView has run would throw
     * UninitializedPropertyAccessException.
     */
    override val cancelMethod = {
        coordinator.onCancel()
    }
    override val cancelTextResId = R.string.output_module_add_cancel_message

    @State
    lateinit var device: DeviceModel

    @State
    lateinit var control: OutputModuleControlModel

    lateinit var coordinator: AddOutputModuleConnectLegendFragmentNavigationCoordinator

    /**
     * Adds this screen's one forward step to the base home-control navigation contract. The
     * implementer receives the same device and control that the fragment holds.
     */
    interface AddOutputModuleConnectLegendFragmentNavigationCoordinator :
        BaseHomeControlAddCoordinatorNavigationCoordinator {
        fun didTapNextOnConnectLegend(device: DeviceModel, control: OutputModuleControlModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The activity is cast to BaseActivity without a check, so hosting this fragment elsewhere
        // throws ClassCastException. Giving the coordinator the fragment's progress keeps later
        // steps on the same flow progress.
        coordinator = AddOutputModuleCoordinator(activity as BaseActivity)
            .also { it.progressModel = progress }
        return ComposeView(requireContext()).also { composeView ->
            composeView.setContent {
                AppTheme {
                    FlowComponent(
                        viewModel = FlowComponentViewModel(
                            progress = progress,
                            backChanges = {
                                activity?.onBackPressed()
                            },
                            continueChanges = {
                                coordinator.didTapNextOnConnectLegend(device, control)
                            }
                        )
                    ) {
                        BigTitle(titleResId = R.string.setup_output_module_connect_legend_title)
                        Paragraph(messageResId = R.string.setup_output_module_connect_legend_body)
                        // The legend depends on the view type. DOUBLE_BUTTONS lists the four
                        // on/off combinations next to buttons numbered 1 to 4. ON_OFF shows only
                        // two lines of text. Any other type shows an on row and an off row, each
                        // with an icon.
                        when (control.getViewType()) {
                            // The rows follow a fixed order: on-on, on-off, off-on, off-off. The
                            // labels "1" to "4" are fixed strings, not taken from control.
                            OutputModuleOutputControlViewTypeEnumModel.DOUBLE_BUTTONS -> {
                                Row(
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Paragraph(messageResId = R.string.home_control_detail_output_module_combination_on_on)
                                    SMPButtonWithState(
                                        viewModel = ButtonWithStateViewModel(label = "1"),
                                        onClick = {
                                        }
                                    )
                                }
                                Row(
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Paragraph(messageResId = R.string.home_control_detail_output_module_combination_on_off)
                                    SMPButtonWithState(
                                        viewModel = ButtonWithStateViewModel(label = "2"),
                                        onClick = {
                                        }
                                    )
                                }
                                Row(
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Paragraph(messageResId = R.string.home_control_detail_output_module_combination_off_on)
                                    SMPButtonWithState(
                                        viewModel = ButtonWithStateViewModel(label = "3"),
                                        onClick = {
                                        }
                                    )
                                }
                                Row(
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Paragraph(messageResId = R.string.home_control_detail_output_module_combination_off_off)
                                    SMPButtonWithState(
                                        viewModel = ButtonWithStateViewModel(label = "4"),
                                        onClick = {
                                        }
                                    )
                                }
                            }
                            OutputModuleOutputControlViewTypeEnumModel.ON_OFF -> {
                                // Both texts come from the view model that initViews builds from
                                // control.
                                Paragraph(message = viewModel.outputOnText)
                                Paragraph(message = viewModel.outputOffText)
                            }
                            else -> {
                                // Each row shows the icon of the first configuration that has a channel in that state
                                Row(
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Paragraph(message = viewModel.outputOnText)
                                    SMPButtonWithState(
                                        viewModel = ButtonWithStateViewModel(
                                            iconResId = control.configurations?.firstOrNull {
                                                it.channelStates?.contains(OutputModuleChannelState.ON) ?: false
                                            }?.getNameEnum()?.iconResId
                                        ),
                                        onClick = {

                                        }
                                    )
                                }
                                // This row aligns its children to the top, while the ON row
                                // centres them vertically.
                                Row(
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.Top
                                ) {
                                    Paragraph(message = viewModel.outputOffText)
                                    SMPButtonWithState(
                                        viewModel = ButtonWithStateViewModel(
                                            iconResId = control.configurations?.firstOrNull {
                                                // The search is separate from the ON row. A
                                                // configuration with both ON and OFF channels can
                                                // give the icon for both rows if it comes first in
                                                // the list.
                                                it.channelStates?.contains(OutputModuleChannelState.OFF) ?: false
                                            }?.getNameEnum()?.iconResId
                                        ),
                                        onClick = {

                                        }
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun initViews() {
        super.initViews()
        // control must already be set, by newInstance or by state restore, when this runs.
        // Otherwise reading the lateinit field throws.
        viewModel = AddOutputModuleConnectLegendViewModel(
            context,
            control
        )
    }
}
