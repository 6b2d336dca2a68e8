/*
 * Builds a full-width list row in Compose with an optional leading icon, a left column holding a
 * title and subtitle, and a right column holding a value and sub-value aligned to the end. Each
 * text slot takes either a string or a string resource id, and both are passed on to CardItemTitle
 * or CardItemSubtitle. The row is clickable only when a callback is given.
 */
package com.valretro.app.presentation.components.listcells

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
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

@Composable
fun SMPDualValueCell(
    @StringRes titleResId: Int? = null,
    title: String? = null,
    @StringRes subtitleResId: Int? = null,
    subtitle: String? = null,
    @StringRes valueResId: Int? = null,
    value: String? = null,
    @StringRes subValueResId: Int? = null,
    subValue: String? = null,
    @DrawableRes iconResId: Int? = null,
    onClickMethod: (() -> Unit)? = null) {

        var myModifier = Modifier
            .fillMaxWidth()
        // Without a callback no clickable modifier is added, so the row takes no clicks.
        if (onClickMethod != null) {
            myModifier = myModifier.clickable { onClickMethod() }
        }

        val margin = dimensionResource(R.dimen.margin)

        ConstraintLayout(modifier = myModifier) {

            // The icon reference is created even when no icon is drawn, because the title column
            // always links its start to it.
            val (icon, titleColumn, valueColumn) = createRefs()

            // Linking the icon's top and bottom to the parent centres it vertically in the row.
            if (iconResId != null) { ListItemIcon(iconResId, Modifier.constrainAs(icon) {
                start.linkTo(parent.start)
                end.linkTo(titleColumn.start)
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
            }) }

            Column(modifier = Modifier
                .constrainAs(titleColumn) {
                    start.linkTo(icon.end, margin)
                    end.linkTo(valueColumn.start)
                    // The title column stretches across the space between the icon's end plus the
                    // margin and the value column's start. The value column has no width setting,
                    // so it keeps its wrapped width.
                    width = Dimension.fillToConstraints
                },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start)
            {
                CardItemTitle(title, titleResId)

                CardItemSubtitle(subtitle, subtitleResId, maxLines = 2)
            }

            Column(modifier = Modifier
                .constrainAs(valueColumn) {
                    start.linkTo(titleColumn.end)
                    end.linkTo(parent.end)
                },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.End)
            {
                CardItemTitle(value, valueResId)

                CardItemSubtitle(subValue, subValueResId, maxLines = 2)
            }


        }
}
