package com.valretro.app.presentation.components.listcells

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.valretro.app.R
import com.valretro.app.presentation.components.CardItemSubtitle
import com.valretro.app.presentation.components.CardItemTitle
import com.valretro.app.presentation.components.ListItemIcon

/**
 * Lists item composable. Composed of a title and an optional subtitle.
 * @param titleResId - The string resource to display as title.
 * @param title - The text to display as title.
 * @param subtitleResId - The string resource to display as subtitle.
 * @param subtitle - The text to display as subtitle.
 * @param iconResId - The icon to display on the left.
 * @param onClickMethod - Optional parameter. Will make the item clickable.
 */
@Composable
fun SMPDualCell(
    @StringRes titleResId: Int? = null,
    title: String? = null,
    @StringRes subtitleResId: Int? = null,
    subtitle: String? = null,
    @DrawableRes iconResId: Int? = null,
    onClickMethod: (() -> Unit)? = null,
){
    val modifier = Modifier
        .fillMaxWidth()
        .let {
            // The click handler is attached only when one is given, so rows without it get no
            // click behaviour.
            if (onClickMethod != null) {
                it.clickable { onClickMethod() }
            } else {
                it
            }
        }
    ConstraintLayout(
        modifier = modifier
            .padding(
                top = dimensionResource(id = R.dimen.margin_small),
                bottom = dimensionResource(id = R.dimen.margin_small)
            )
    ) {
        val (icon, text) = createRefs()
        iconResId?.let {
            ListItemIcon(
                iconResId = it,
                modifier = Modifier
                    .constrainAs(icon) {
                        start.linkTo(parent.start)
                        // The icon's end links to the text's start while the text's start links
                        // back to the icon's end, chaining the two horizontally.
                        end.linkTo(text.start)
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                    }
            )
        }
        val marginStart = dimensionResource(id = R.dimen.margin)
        Column(
            modifier = Modifier.constrainAs(text) {
                // This anchors to icon.end even when iconResId is null and no icon is drawn, so
                // the text column's position depends on the unplaced icon reference.
                start.linkTo(
                    anchor = icon.end,
                    margin = marginStart
                )
                end.linkTo(parent.end)
                // The width spans from the icon's end plus the margin to the parent's end, so long
                // text wraps inside the row instead of overflowing it.
                width = Dimension.fillToConstraints
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            CardItemTitle(message = title, messageResId = titleResId)
            // The subtitle appears only when either source is given, but the title is always
            // composed, even with both title arguments null.
            if(subtitle != null || subtitleResId != null){
                CardItemSubtitle(
                    message = subtitle,
                    messageResId = subtitleResId,
                    maxLines = 2
                )
            }
        }

    }
}
