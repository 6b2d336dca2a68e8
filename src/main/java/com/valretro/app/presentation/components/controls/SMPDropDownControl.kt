/*
 * Draws a tappable drop-down field: one Row holds the view model's label and a chevron, and the
 * whole row calls the caller's onClick when tapped. The control opens nothing itself; the caller
 * decides what a tap does.
 */
package com.valretro.app.presentation.components.controls

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.valretro.app.R

/**
 * A bordered box showing the current label and a down chevron; a tap calls onClick, which opens
 * the choice.
 */
@Composable
fun SMPDropDownControl(
    viewModel: DropDownControlViewModel,
    onClick: () -> Unit
) {
    val shape = RoundedCornerShape(4.dp)
    // clip comes before border and clickable, so the border and the tap ripple both follow the 4
    // dp rounded shape. padding comes after clickable, so the inset start area still responds to
    // taps.
    Row(
        modifier = Modifier
            .height(dimensionResource(id = R.dimen.icon_width_xlarge))
            .clip(shape)
            .border(1.dp, colorResource(id = R.color.buttonWithStateBorder), shape)
            .clickable { onClick() }
            .padding(start = dimensionResource(id = R.dimen.margin_small)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null label is shown as an empty string, which leaves only the chevron visible.
        Text(
            text = viewModel.label.orEmpty(),
            color = colorResource(id = R.color.buttonWithStateIcon),
            fontWeight = FontWeight.Medium,
        )
        // contentDescription is null, so accessibility services treat the chevron as decorative.
        Icon(
            painter = painterResource(id = R.drawable.ic_chevron_down),
            contentDescription = null,
            tint = colorResource(id = R.color.buttonWithStateIcon)
        )
    }
}
