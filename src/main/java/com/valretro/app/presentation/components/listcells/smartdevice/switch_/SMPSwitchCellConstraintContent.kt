/*
 * Lays out one smart-plug switch list cell in three slots inside a ConstraintLayout scope that the
 * caller supplies: a leading icon, a title and subtitle column, and a trailing control. All shown
 * values come from the SwitchCellViewModel. Each call of invoke resets the scope, creates fresh
 * references, constrains the three columns against each other, and then tells the parent through
 * onHelpersChanged if the scope's helper hash changed during the pass.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.valretro.app.presentation.components.listcells.smartdevice.switch_

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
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
import com.valretro.app.presentation.components.controls.SMPSwitch

class SMPSwitchCellConstraintContent(
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val viewModel: SwitchCellViewModel
) {
    @Composable
    operator fun invoke() {
        scope.run {
            // HashCode to compare helpers list before/after recompositions
            val helpersHashCode = scope.helpersHashCode
            // Clearing the scope first makes createRefs start over, so each recomposition gets the
            // same three references instead of adding new ones.
            reset()
            // The icon and content blocks are remembered with the references they use as keys, so
            // their constraint lambdas are built again only when those references change.
            val (iconRef, contentRef, trailingRef) = createRefs()

            // Icon
            Column(
                modifier = Modifier.constrainAs(iconRef, remember(contentRef) { iconConstraintBlock(contentRef) }),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                ListItemIcon(
                    iconResId = viewModel.iconResId,
                    modifier = Modifier.padding(end = dimensionResource(R.dimen.margin))
                )
            }
            // Title/Subtitle
            Column(
                modifier = Modifier.constrainAs(
                    contentRef,
                    remember(iconRef, trailingRef) { titleConstraintBlock(iconRef, trailingRef) }
                ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A null title leaves only the subtitle in the column.
                viewModel.title?.let {
                    CardItemTitle(it)
                }
                CardItemSubtitle(messageResId = viewModel.subtitleResId)
            }

            // Trailing
            Column(
                modifier = Modifier.constrainAs(trailingRef, endConstraintBlock),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Only a CONNECTED plug gets a toggle. Every other status shows a warning icon
                // instead, so the user cannot switch a plug that is not connected.
                when (viewModel.switch.status) {
                    PlugStatusEnumModel.CONNECTED -> {
                        SMPSwitch(
                            checked = viewModel.isOn.value,
                            onCheckedChange = viewModel.onCheckedChange
                        )
                    }

                    else -> {
                        WarningIcon()
                    }
                }
            }

            // Notify when the helpers changed during this composition
            if (this.helpersHashCode != helpersHashCode) {
                onHelpersChanged()
            }
        }
    }
}
