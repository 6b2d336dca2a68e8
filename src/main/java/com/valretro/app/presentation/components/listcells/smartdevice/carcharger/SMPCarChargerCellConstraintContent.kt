/*
 * Renders a car charger list cell as three constrained columns: an optional icon, a title and
 * subtitle, and a detail slot chosen by connection status and power. The class is itself a
 * composable function value, so it runs inside the ConstraintLayoutScope it is given and rebuilds
 * all refs on every invocation. It snapshots the scope's helper hash before resetting, composes
 * the columns, and calls onHelpersChanged only when the hash differs afterwards.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.valretro.app.presentation.components.listcells.smartdevice.carcharger

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.valretro.app.R
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.model.etc.SmartDeviceConnectionStatusModel
import com.valretro.app.presentation.components.CardItemSubtitle
import com.valretro.app.presentation.components.CardItemTitle
import com.valretro.app.presentation.components.ListItemIcon
import com.valretro.app.presentation.components.WarningIcon

internal class SMPCarChargerCellConstraintContent(
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val viewModel: CarChargerCellViewModel
) : @Composable () -> Unit {
    @Composable
    override fun invoke() = scope.run {
        // Must be read before reset, because reset clears the helpers; reading it afterwards would
        // make the final comparison meaningless.
        val contentHashCode = helpersHashCode
        reset()

        // Refs are recreated after each reset; the title constraint is tied to both the icon ref
        // and the detail ref.
        val (iconRef, titleRef, detailRef) = createRefs()

        Column(
            modifier =
                Modifier
                    .constrainAs(ref = iconRef) {
                        iconConstraint(content = titleRef)
                    },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {

            // When iconResId is null the column is left empty but still takes its constrained
            // slot.
            viewModel.iconResId?.also { iconResId ->
                ListItemIcon(iconResId = iconResId,
                    modifier = Modifier.padding(end = dimensionResource(R.dimen.margin)))
            }
        }

        Column(
            modifier =
                Modifier
                    .constrainAs(ref = titleRef) {
                        titleConstraint(icon = iconRef, detail = detailRef)
                    },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {

            // Title and subtitle are each optional; a null one is skipped and the other stays at
            // the top.
            viewModel.title?.also {
                CardItemTitle(message = it)
            }
            viewModel.subtitle?.also {
                CardItemSubtitle(message = it)
            }
        }

        Column(
            modifier =
                Modifier
                    .constrainAs(ref = detailRef) {
                        detailConstraint()
                    },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Any status other than CONNECTED shows only the warning icon and ignores power.
            when (viewModel.connectionStatus.value) {

                SmartDeviceConnectionStatusModel.CONNECTED -> {
                    // The threshold is strict: power 1500 shows the formatted watt value, power
                    // 1000 or 800 shows the not-charging text, and a null power shows "---".
                    viewModel.power.value?.also { power ->
                        if (power > 1000) CardItemTitle(message = UnitTypeEnumModel.WATT.format(power))
                        else CardItemSubtitle(messageResId = R.string.etc_car_charger_detail_not_charging)
                    } ?: CardItemTitle(message = "---")
                }
                else -> {
                    WarningIcon()
                }
            }
        }

        // Let the layout know when the constraint helpers changed during this composition
        if (helpersHashCode != contentHashCode) {
            onHelpersChanged()
        }

    }
}
