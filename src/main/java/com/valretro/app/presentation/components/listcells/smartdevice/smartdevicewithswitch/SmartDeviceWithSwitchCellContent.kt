/*
 * Renders one smart-device row inside a caller-supplied ConstraintLayoutScope, with three
 * constrained columns: an optional icon, a title and subtitle, and a status slot. All content is
 * read from the view model each time the object is invoked from composition. The scope's helper
 * hash is sampled before the scope is reset and compared after layout, and onHelpersChanged fires
 * only when the two values differ.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.valretro.app.presentation.components.listcells.smartdevice.smartdevicewithswitch

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.constraintlayout.compose.ConstraintLayoutScope

import com.valretro.app.R
import com.valretro.app.model.homecontrol.PlugStatusEnumModel
import com.valretro.app.presentation.components.CardItemSubtitle
import com.valretro.app.presentation.components.CardItemTitle
import com.valretro.app.presentation.components.ListItemIcon
import com.valretro.app.presentation.components.WarningIcon

class SmartDeviceWithSwitchCellContent(
    private val scope: ConstraintLayoutScope,
    private val changedFlags: Int,
    private val onHelpersChanged: () -> Unit,
    private val viewModel: SmartDeviceWithSwitchCellViewModel
) {
    @Composable
    @Suppress("long_method")
    operator fun invoke() {
        // Taken before reset so that the check at the end compares against the state from before
        // this pass.
        val helpersHashCode = scope.helpersHashCode
        scope.reset()
        with(scope) {
            val (icon, textContainer, status) = createRefs()

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.constrainAs(icon, iconConstraints(textContainer))
            ) {
                // With no icon resource the column still exists and keeps its constrained slot,
                // but it stays empty.
                viewModel.iconResId?.let {
                    ListItemIcon(
                        iconResId = it,
                        modifier = Modifier.padding(end = dimensionResource(R.dimen.margin))
                    )
                }
            }

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.constrainAs(textContainer, textConstraints(icon, status))
            ) {
                // Title and subtitle are each optional, so either line can be missing without
                // moving the other column.
                viewModel.title?.let { CardItemTitle(message = it) }
                viewModel.subtitle?.let { CardItemSubtitle(message = it) }
            }

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.constrainAs(status, statusConstraints())
            ) {
                // Any status other than CONNECTED shows the warning, and a connected plug leaves
                // this slot empty.
                if (viewModel.status.value != PlugStatusEnumModel.CONNECTED)
                    WarningIcon()
            }
        }
        if (scope.helpersHashCode != helpersHashCode) {
            onHelpersChanged()
        }
    }
}
