/*
 * Compose building blocks for list rows: a loading spinner and a tinted icon, both squared to the
 * shared icon_width dimension, a warning icon in the error color, and a full-width tappable delete
 * row. Sizes and colors are read from resources, so rows built from these pieces line up. The
 * delete row places a trash icon and its label with ConstraintLayout and runs the caller's
 * callback when tapped.
 */
package com.valretro.app.presentation.components

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.valretro.app.R

/**
 * Both sides use icon_width, so the spinner takes the same square an icon would and can stand in
 * for one without shifting the row.
 */
@Composable
fun ListItemCircularProgressIndicator() {
    CircularProgressIndicator(
        modifier = Modifier.size(
            dimensionResource(R.dimen.icon_width),
            dimensionResource(R.dimen.icon_width)
        ),
        color = colorResource(R.color.circularLoadingIndicatorColor),
        strokeWidth = 2.dp
    )
}

/**
 * The square icon_width size is appended after the caller's modifier, so caller modifiers come
 * first in the chain.
 */
@Composable
fun ListItemIcon(
    @DrawableRes iconResId: Int,
    modifier: Modifier = Modifier
) {
    Icon(
        painter = painterResource(id = iconResId),
        contentDescription = "",
        modifier = modifier.size(
            dimensionResource(R.dimen.icon_width),
            dimensionResource(R.dimen.icon_width)
        ),
        tint = colorResource(R.color.iconTintColor),
    )
}

/**
 * No size modifier is set here, so this icon keeps the drawable's own size, unlike the other icons
 * in this file.
 */
@Composable
fun WarningIcon() {
    Icon(
        painter = painterResource(id = R.drawable.ic_warning_no_background_24dp),
        contentDescription = null,
        tint = colorResource(id = R.color.errorColor),
    )
}

/**
 * Pass either message or messageResId; when both are given the resource wins, and when neither is
 * given the label is empty.
 */
@Composable
fun ListItemDestructive(
    message: String? = null,
    @StringRes messageResId: Int? = null,
    destructiveMethod: () -> Unit
) {
    // The click handler sits on the whole layout, so taps on the icon, the label or the side
    // padding all call destructiveMethod.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = dimensionResource(R.dimen.margin_small),
                top = 0.dp,
                end = dimensionResource(R.dimen.margin_small),
                bottom = 0.dp
            )
            .clickable { destructiveMethod() }
    ) {

        // These two refs connect the constraints of the icon and the label.
        val (icon, text) = createRefs()

        Icon(
            painter = painterResource(id = R.drawable.ic_delete),
            contentDescription = "",
            modifier = Modifier
                .constrainAs(icon) {
                    // The icon is centered vertically in the row and placed between the row's
                    // start and the label's start.
                    start.linkTo(parent.start)
                    end.linkTo(text.start)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                }
                .padding(dimensionResource(R.dimen.margin))
                .size(
                    width = dimensionResource(R.dimen.icon_width),
                    height = dimensionResource(R.dimen.icon_width)
                ),
            tint = colorResource(R.color.errorColor),
        )

        Text(
            text = messageResId?.let { stringResource(id = messageResId) } ?: message.orEmpty(),
            modifier = Modifier
                .constrainAs(text) {
                    start.linkTo(icon.end)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                },
            color = colorResource(R.color.errorColor),
            style = MaterialTheme.typography.body1
        )

    }
}
