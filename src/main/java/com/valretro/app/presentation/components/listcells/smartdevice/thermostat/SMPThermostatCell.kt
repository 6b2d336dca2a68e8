package com.valretro.app.presentation.components.listcells.smartdevice.thermostat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.valretro.app.R
import com.valretro.app.presentation.components.CardItemSubtitle
import com.valretro.app.presentation.components.CardItemTitle
import com.valretro.app.presentation.components.ListItemIcon
import com.valretro.app.presentation.components.SMPCardColumn
import com.valretro.app.presentation.components.controls.ButtonWithStateViewModel
import com.valretro.app.presentation.components.controls.SMPButtonWithState

/**
 * Thermostat cell: icon, name, brand and current temperature, with down/up buttons around the
 * set-point. A step outside the unit's range is dropped; a kept step is reported through
 * onTemperatureChanged.
 */
@Composable
fun SMPThermostatCell(viewModel: ThermostatCellViewModel) {
    val temperature = remember(viewModel.controlTemperature) { mutableStateOf(viewModel.controlTemperature) }
    val step: (Double) -> Unit = { change ->
        val value = temperature.value + change
        if (value >= viewModel.unit.min && value <= viewModel.unit.max) {
            temperature.value = value
            viewModel.onTemperatureChanged(value)
        }
    }
    val margin = dimensionResource(R.dimen.margin_small)

    SMPCardColumn {
        ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
            val (icon, text, control) = createRefs()

            ListItemIcon(
                viewModel.iconResId,
                Modifier
                    .constrainAs(icon) {
                        start.linkTo(parent.start)
                        centerVerticallyTo(text)
                    }
                    .padding(end = dimensionResource(R.dimen.margin))
            )

            Column(
                modifier = Modifier.constrainAs(text) {
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    start.linkTo(icon.end)
                    end.linkTo(control.start)
                    width = Dimension.fillToConstraints
                },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                CardItemTitle(viewModel.title)
                CardItemSubtitle(messageResId = viewModel.subtitleResId)
                CardItemSubtitle(viewModel.prettyCurrentTemperature)
            }

            Row(
                modifier = Modifier.constrainAs(control) {
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    end.linkTo(parent.end)
                },
                horizontalArrangement = Arrangement.spacedBy(margin),
                verticalAlignment = Alignment.CenterVertically
            ) {
                SMPButtonWithState(ButtonWithStateViewModel(R.drawable.ic_chevron_down)) { step(-viewModel.unit.step) }
                CardItemTitle("${temperature.value}${viewModel.unit.unit}")
                SMPButtonWithState(ButtonWithStateViewModel(R.drawable.ic_chevron_up)) { step(viewModel.unit.step) }
            }
        }
    }
}
