/*
 * Lays out a charging-station list cell inside a constraint layout scope supplied by the caller,
 * arranged as three columns across one row. The first column holds an optional icon, the middle
 * column holds the title and subtitle, and the last column shows a warning or a loading indicator.
 * The scope is reset and its refs recreated on every call. Its helpers hash is compared before and
 * after the constraints are declared, so the caller learns through onHelpersChanged when they
 * differ.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.valretro.app.presentation.components.listcells.smartdevice.ev

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import com.valretro.app.R
import com.valretro.app.presentation.components.CardItemSubtitle
import com.valretro.app.presentation.components.CardItemTitle
import com.valretro.app.presentation.components.ListItemCircularProgressIndicator
import com.valretro.app.presentation.components.ListItemIcon
import com.valretro.app.presentation.components.WarningIcon

internal class SMPChargingStationCellConstraintContent(
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val viewModel: ChargingStationCellViewModel
) {

    @Composable
    fun content() {
        // Taken before reset so the comparison at the end can tell whether this pass changed the
        // scope's helpers.
        val helpersHashCode = scope.helpersHashCode
        // Clears refs and constraints from the previous composition so they are declared afresh
        // each time.
        scope.reset()
        val (startRef, centerRef, endRef) = scope.createRefs()


        Column(
            modifier = with(scope) {
                Modifier.constrainAs(startRef) {
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)

                    // Linking to the middle column's start keeps the start and middle columns
                    // adjacent without overlap.
                    end.linkTo(centerRef.start, 0.dp)
                }
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            content = {
                viewModel.iconResId?.let {
                    // With a null iconResId this column emits nothing, so the middle column begins
                    // at the parent's start.
                    ListItemIcon(
                        iconResId = it,
                        modifier = Modifier.padding(end = dimensionResource(id = R.dimen.margin))
                    )
                }
            }
        )


        Column(
            modifier = with(scope) {
                Modifier.constrainAs(centerRef) {
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    start.linkTo(startRef.end, 0.dp)
                    end.linkTo(endRef.start, 0.dp)

                    // Stretches the middle column across the space left between the start and end
                    // columns.
                    width = Dimension.fillToConstraints

                }
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            content = {
                viewModel.title?.let {
                    // A null title leaves only the subtitle in this column.
                    CardItemTitle(
                        message = it
                    )
                }

                CardItemSubtitle(
                    messageResId = viewModel.subtitleResId,
                )
            }
        )


        Column(
            modifier = with(scope) {
                Modifier.constrainAs(endRef) {
                    end.linkTo(parent.end)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                }
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            content = {
                when {
                    // A warning wins over loading when both are set, and when neither is set the
                    // end column is empty.
                    viewModel.showWarning.value -> WarningIcon()
                    viewModel.showLoading.value -> ListItemCircularProgressIndicator()
                }
            }
        )


        // The callback runs only when the hash differs, not on every composition.
        if (scope.helpersHashCode != helpersHashCode) {
            onHelpersChanged()
        }
    }
}
