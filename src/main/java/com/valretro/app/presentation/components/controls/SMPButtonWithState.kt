/*
 * Draws a fixed-size, rounded square icon button whose fill, icon tint and text colour follow
 * viewModel.isSelected. Clicks go to the onClick parameter, not to the view model's action.
 * Because isSelected is a plain var, changing it redraws nothing until the caller recomposes.
 */
package com.valretro.app.presentation.components.controls

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.valretro.app.R

@Composable
fun SMPButtonWithState(
    viewModel: ButtonWithStateViewModel,
    onClick: () -> Unit
) {
    // One shape serves both clip and border, so the fill and the outline share the same 4 dp
    // corners.
    val shape = RoundedCornerShape(4.dp)
    // clip comes before background so the fill is cut to the rounded corners.
    val modifier = Modifier
        .size(dimensionResource(id = R.dimen.icon_width_xlarge))
        .clip(shape)
        .background(
            colorResource(id = if (viewModel.isSelected) R.color.buttonWithStateSelectedBackground else
                R.color.buttonWithStateBackground)
        )
        .border(1.dp, colorResource(id = R.color.buttonWithStateBorder), shape)

    IconButton(
        onClick = onClick,
        modifier = modifier
    ) {
        // The icon and the label are each drawn only when non-null, so both may appear together.
        viewModel.iconResId?.let {
            Icon(painter = painterResource(id = it), contentDescription = null, tint = if (viewModel.isSelected) colorResource(
                id = R.color.buttonWithStateSelectedIcon) else colorResource(
                id = R.color.buttonWithStateIcon))
        }
        // The label text reuses the icon colours, so text and icon switch colour together on
        // selection.
        viewModel.label?.let {
            Text(
                text = it,
                color = if (viewModel.isSelected) colorResource(id = R.color.buttonWithStateSelectedIcon) else colorResource(id = R.color.buttonWithStateIcon),
                fontWeight = FontWeight.Medium,
            )
        }
    }
}
