/*
 * Draws a read-only list cell showing an output module's state as one fixed-height row with the
 * card background. A ConstraintLayout splits the row into a left column holding a state button and
 * a right column holding a title and subtitle. The button is built from the view model's icon and
 * label, is always unselected and ignores clicks.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.valretro.app.R
import com.valretro.app.presentation.components.CardItemSubtitle
import com.valretro.app.presentation.components.CardItemTitle
import com.valretro.app.presentation.components.controls.ButtonWithStateViewModel
import com.valretro.app.presentation.components.controls.SMPButtonWithState

@Composable
fun SMPSmartDeviceOutputModuleStateCell(viewModel: SmartDeviceOutputModuleStateCellViewModel) {

    // The height comes from the icon_width_xlarge dimension, so the cell height stays the same
    // however much text it shows.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .height(dimensionResource(id = R.dimen.icon_width_xlarge))
            .background(color = colorResource(id = R.color.listCardsItemBackground))
    ) {
        // One reference is for the button column and one is for the text column; each column's
        // horizontal constraints link to the other.
        val (button, constraintFields) = createRefs()
        Column(modifier = Modifier
            .constrainAs(button) {
                start.linkTo(parent.start)
                end.linkTo(constraintFields.start)
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The button row appears only when there is an icon or a label; if both are null, the
            // left column stays empty.
            if (viewModel.iconResId != null || viewModel.label != null) {
                Row(modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top) {
                    SMPButtonWithState(viewModel = ButtonWithStateViewModel(iconResId =  viewModel.iconResId, label = viewModel.label, isSelected = false)) {
                        // nothing to do here at output devices
                    }
                    // Keeps a small-margin gap between the button and the text column.
                    Spacer(modifier = Modifier.width(width = dimensionResource(id = R.dimen.margin_small)))
                }
            }
        }
        Column(modifier =  Modifier
            .constrainAs(constraintFields) {
                start.linkTo(button.end)
                end.linkTo(parent.end)
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
                // fillToConstraints gives the text column all the width between the button's end
                // and the parent's end.
                width = Dimension.fillToConstraints
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A null title or subtitle leaves out that line, so the column can be empty.
            viewModel.title?.let { title ->
                CardItemTitle(title)
            }
            viewModel.subtitle?.let { subTitle ->
                CardItemSubtitle(subTitle)
            }
        }
    }
}
