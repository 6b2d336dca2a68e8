/*
 * Renders one list card for an output of a smart-device output module, and keeps the card in step
 * with a stream of selected configuration ids. SMPSmartDeviceOutputModuleCell subscribes to the
 * view model's valueObservable. For each id it finds the matching configuration and writes it into
 * the view-model state that fits the control's view type: outputModuleText, isOn or
 * currentDoubleButtonsNameEnum. The control composables read that state to decide which buttons
 * are enabled. Taps only report a configuration name through onTapGesture, so what the cell shows
 * changes only when a new id arrives on the stream.
 */
package com.valretro.app.presentation.components.listcells.smartdevice.output

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.valretro.app.R
import com.valretro.app.model.install.outputmodule.OutputModuleOutputControlConfigurationNameEnumModel
import com.valretro.app.model.install.outputmodule.OutputModuleOutputControlViewTypeEnumModel
import com.valretro.app.presentation.components.SMPCardColumn
import com.valretro.app.presentation.components.controls.ButtonWithStateViewModel
import com.valretro.app.presentation.components.controls.DropDownControlViewModel
import com.valretro.app.presentation.components.controls.SMPButtonWithState
import com.valretro.app.presentation.components.controls.SMPDropDownControl
import com.valretro.app.presentation.components.controls.SMPSwitch
import com.valretro.app.viewmodel.profileoptions.mydevices.infinity.outputmodule.SmartDeviceOutputModuleCellViewModel

@Composable
fun SMPSmartDeviceOutputModuleCell(viewModel: SmartDeviceOutputModuleCellViewModel) {
    // Reflect the currently selected configuration in the cell state
    DisposableEffect(viewModel) {
    // The subscription is created once per viewModel instance, because DisposableEffect is keyed
    // on it. If valueObservable is null, nothing subscribes and disposable stays null.
    val disposable = viewModel.valueObservable?.subscribe {
        // Each emitted value is matched against configuration ids. If nothing matches, or the
        // control or its configurations are null, the emission is ignored and the earlier state
        // stays.
        val selectedConfiguration = viewModel.outputModuleOutputControl?.configurations?.firstOrNull { configuration -> configuration.id == it }
        if (selectedConfiguration != null) {
            // The view type is read again on every emission, so which state field gets updated
            // depends on the control as it is at that moment.
            when (viewModel.outputModuleOutputControl?.getViewType()) {
                OutputModuleOutputControlViewTypeEnumModel.CUSTOM -> {
                    // A configuration with a null name leaves the dropdown text unchanged.
                    selectedConfiguration.name?.let { name -> viewModel.outputModuleText.value = name }
                }

                OutputModuleOutputControlViewTypeEnumModel.ON_OFF -> {
                    // For ON_OFF, ON sets isOn to true and any other name sets it to false. For
                    // example, a configuration named OFF gives false.
                    viewModel.isOn.value = selectedConfiguration.getNameEnum() == OutputModuleOutputControlConfigurationNameEnumModel.ON
                }

                OutputModuleOutputControlViewTypeEnumModel.UP_DOWN -> {
                    // The same isOn flag is reused for the directional types: true means the
                    // selected configuration is the first of the pair (UP, LEFT, START).
                    viewModel.isOn.value = selectedConfiguration.getNameEnum() == OutputModuleOutputControlConfigurationNameEnumModel.UP
                }

                OutputModuleOutputControlViewTypeEnumModel.LEFT_RIGHT -> {
                    viewModel.isOn.value = selectedConfiguration.getNameEnum() == OutputModuleOutputControlConfigurationNameEnumModel.LEFT
                }

                OutputModuleOutputControlViewTypeEnumModel.START_STOP -> {
                    viewModel.isOn.value = selectedConfiguration.getNameEnum() == OutputModuleOutputControlConfigurationNameEnumModel.START
                }

                OutputModuleOutputControlViewTypeEnumModel.DOUBLE_BUTTONS -> {
                    // The raw name enum is stored, so the double-buttons control can compare it
                    // against ONE to FOUR.
                    viewModel.currentDoubleButtonsNameEnum.value = selectedConfiguration.getNameEnum()
                }

                else -> {

                }
            }
        }
    }
    // Disposing when the effect leaves composition, or when viewModel changes, stops old
    // subscriptions from writing into the state of a previous view model.
    onDispose { disposable?.dispose() }
    }

    SMPCardColumn {
        // The row's icon, name and subtitle, and its control (or a warning when inactive).
        ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
            // ConstraintLayoutContent returns a composable lambda, which is invoked at once inside
            // this ConstraintLayout scope.
            ConstraintLayoutContent(this, {}, viewModel)()
        }

        // This uses viewModel.viewType, not the control's getViewType() that the subscription
        // uses, so the dropdown can show only when both isActive and that field say CUSTOM.
        if (viewModel.isActive && viewModel.viewType == OutputModuleOutputControlViewTypeEnumModel.CUSTOM) {
            Column(
                Modifier
                    .background(colorResource(id = R.color.listCardsItemBackground)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(modifier = Modifier.height(8.dp))
                Row(
                    Modifier
                        .fillMaxWidth()
                        .background(colorResource(id = R.color.listCardsItemBackground)),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // A new DropDownControlViewModel is built on each recomposition from the
                    // current outputModuleText, so text written by the subscription appears here.
                    // A tap always reports CUSTOM, never a specific configuration.
                    SMPDropDownControl(DropDownControlViewModel(viewModel.outputModuleText.value)) {
                        viewModel.onTapGesture?.invoke(OutputModuleOutputControlConfigurationNameEnumModel.CUSTOM)
                    }
                }
            }
        }
    }
}

@Composable
fun OnOffControl(viewModel: SmartDeviceOutputModuleCellViewModel) {
    // The switch position comes only from isOn. Toggling reports ON or OFF but does not change
    // isOn here, so the switch moves only when the stream emits the new configuration.
    SMPSwitch(viewModel.isOn.value, {
        viewModel.onTapGesture?.invoke(if (it) OutputModuleOutputControlConfigurationNameEnumModel.ON else OutputModuleOutputControlConfigurationNameEnumModel.OFF)
    })
}

@Composable
fun UpDownControl(viewModel: SmartDeviceOutputModuleCellViewModel) {
    Row(
        Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Up is enabled only when isOn is true and interaction is allowed. isSelected follows
        // userInteractionEnabled alone.
        SMPButtonWithState(
            ButtonWithStateViewModel(
                R.drawable.ic_chevron_up,
                userInteractionEnabled = viewModel.isOn.value && viewModel.userInteractionEnabled,
                isSelected = viewModel.userInteractionEnabled
            )
        ) {
            viewModel.onTapGesture?.invoke(OutputModuleOutputControlConfigurationNameEnumModel.UP)
        }
        Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.margin_small)))
        // Down uses the negated flag, so while interaction is allowed exactly one of the two
        // buttons is enabled. For example, isOn=true gives up enabled and down disabled.
        SMPButtonWithState(
            ButtonWithStateViewModel(
                R.drawable.ic_chevron_down,
                userInteractionEnabled = !viewModel.isOn.value && viewModel.userInteractionEnabled
            )
        ) {
            viewModel.onTapGesture?.invoke(OutputModuleOutputControlConfigurationNameEnumModel.DOWN)
        }
    }
}

@Composable
fun LeftRightControl(viewModel: SmartDeviceOutputModuleCellViewModel) {
    Row(
        Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Same pairing as UpDownControl: left is enabled while isOn is true, right while it is
        // false, and both need userInteractionEnabled. No isSelected is passed here.
        SMPButtonWithState(
            ButtonWithStateViewModel(
                R.drawable.ic_chevron_left,
                userInteractionEnabled = viewModel.isOn.value && viewModel.userInteractionEnabled
            )
        ) {
            viewModel.onTapGesture?.invoke(OutputModuleOutputControlConfigurationNameEnumModel.LEFT)
        }
        Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.margin_small)))
        SMPButtonWithState(
            ButtonWithStateViewModel(
                R.drawable.ic_chevron_right,
                userInteractionEnabled = !viewModel.isOn.value && viewModel.userInteractionEnabled
            )
        ) {
            viewModel.onTapGesture?.invoke(OutputModuleOutputControlConfigurationNameEnumModel.RIGHT)
        }
    }
}

@Composable
fun StartStopControl(viewModel: SmartDeviceOutputModuleCellViewModel) {
    Row(
        Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Start is enabled while isOn is true and stop while it is false. isOn is true only when
        // the selected configuration is START.
        SMPButtonWithState(
            ButtonWithStateViewModel(
                R.drawable.ic_start,
                userInteractionEnabled = viewModel.isOn.value && viewModel.userInteractionEnabled
            )
        ) {
            viewModel.onTapGesture?.invoke(OutputModuleOutputControlConfigurationNameEnumModel.START)
        }
        Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.margin_small)))
        SMPButtonWithState(
            ButtonWithStateViewModel(
                R.drawable.ic_stop,
                userInteractionEnabled = !viewModel.isOn.value && viewModel.userInteractionEnabled
            )
        ) {
            viewModel.onTapGesture?.invoke(OutputModuleOutputControlConfigurationNameEnumModel.STOP)
        }
    }
}

@Composable
fun DoubleButtonControl(viewModel: SmartDeviceOutputModuleCellViewModel) {
    Row(
        Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Each numbered button is enabled only when currentDoubleButtonsNameEnum equals its own
        // name. So at most one of the four is enabled, and none are when the stored name is
        // anything else or null.
        SMPButtonWithState(
            ButtonWithStateViewModel(
                label = "1",
                userInteractionEnabled = viewModel.currentDoubleButtonsNameEnum.value == OutputModuleOutputControlConfigurationNameEnumModel.ONE && viewModel.userInteractionEnabled
            )
        ) {
            viewModel.onTapGesture?.invoke(OutputModuleOutputControlConfigurationNameEnumModel.ONE)
        }
        Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.margin_small)))
        SMPButtonWithState(
            ButtonWithStateViewModel(
                label = "2",
                userInteractionEnabled = viewModel.currentDoubleButtonsNameEnum.value == OutputModuleOutputControlConfigurationNameEnumModel.TWO && viewModel.userInteractionEnabled
            )
        ) {
            viewModel.onTapGesture?.invoke(OutputModuleOutputControlConfigurationNameEnumModel.TWO)
        }
    }
    // This spacer and the second row are emitted straight into the caller's layout, not a shared
    // container, so the two-by-two stacking depends on the parent arranging its children
    // vertically.
    Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.margin_small)))
    Row(
        Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The second row repeats the pattern for THREE and FOUR.
        SMPButtonWithState(
            ButtonWithStateViewModel(
                label = "3",
                userInteractionEnabled = viewModel.currentDoubleButtonsNameEnum.value == OutputModuleOutputControlConfigurationNameEnumModel.THREE && viewModel.userInteractionEnabled
            )
        ) {
            viewModel.onTapGesture?.invoke(OutputModuleOutputControlConfigurationNameEnumModel.THREE)
        }
        Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.margin_small)))
        SMPButtonWithState(
            ButtonWithStateViewModel(
                label = "4",
                userInteractionEnabled = viewModel.currentDoubleButtonsNameEnum.value == OutputModuleOutputControlConfigurationNameEnumModel.FOUR && viewModel.userInteractionEnabled
            )
        ) {
            viewModel.onTapGesture?.invoke(OutputModuleOutputControlConfigurationNameEnumModel.FOUR)
        }
    }
}
