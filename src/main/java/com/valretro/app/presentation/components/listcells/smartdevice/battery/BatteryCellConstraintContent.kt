/*
 * Lays out a battery list cell inside a ConstraintLayout scope supplied by the caller, with an
 * icon column at the start, a title and subtitle column in the middle, and a value column at the
 * end, all read from the view model. Each invocation resets the shared scope, creates three
 * references and constrains the columns to each other and to the parent. It then compares the
 * scope's helper hash with the value taken before the rebuild and calls the callback only when
 * they differ. The file-level suppression lets this code reach library members that Kotlin would
 * otherwise hide.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.valretro.app.presentation.components.listcells.smartdevice.battery

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.valretro.app.R
import com.valretro.app.presentation.components.CardItemSubtitle
import com.valretro.app.presentation.components.CardItemTitle
import com.valretro.app.presentation.components.ListItemIcon

internal class BatteryCellConstraintContent(
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val viewModel: BatteryCellViewModel
) {
    @Composable
    operator fun invoke() {
        // Taken before the reset so it can be compared with the rebuilt scope below.
        val hashCode = scope.helpersHashCode
        // The scope is shared across invocations, so its earlier constraint state is cleared
        // before new references are created.
        scope.reset()
        with(scope) {
            val (column1,
                column2,
                column3) = createRefs()
            Column(modifier = Modifier.constrainAs(column1) {
                // The icon centers on the text column rather than on the parent, so it follows
                // that column's vertical position.
                centerVerticallyTo(column2)
                start.linkTo(parent.start)
            }, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                ListItemIcon(
                    iconResId = viewModel.iconResId, modifier = Modifier.padding(
                        end = dimensionResource(
                            R.dimen.margin
                        )
                    )
                )
            }
            Column(modifier = Modifier.constrainAs(column2) {
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
                // Chained between the icon and value columns, so it takes the remaining horizontal
                // space.
                start.linkTo(column1.end)
                end.linkTo(column3.start)
            },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The title is optional; when it is null, only the subtitle is shown.
                viewModel.title?.let { title -> CardItemTitle(title) }
                CardItemSubtitle(viewModel.subtitle)
            }
            Column(modifier = Modifier.constrainAs(column3) {
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
                end.linkTo(parent.end)
            },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                CardItemTitle(viewModel.value)
            }
        }
        // The callback fires only when the rebuild produced a different helper hash.
        if (scope.helpersHashCode != hashCode) {
            onHelpersChanged()
        }
    }
}
