/*
 * Compose building blocks for card content: title and subtitle text, thin wrappers around
 * MediumTitle, Paragraph, PrimaryButton and SecondaryButton, and spacers and dividers sized from
 * dimension resources. Each text-taking function accepts either a literal string or a string
 * resource id, and the resource id takes precedence when both are given.
 */
package com.valretro.app.presentation.components

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.valretro.app.R

@Composable
fun CardItemTitle(
    message: String? = null,
    @StringRes messageResId: Int? = null
) {
    // A non-null messageResId wins over message, and with both null the title renders as an empty
    // string.
    val text = if(messageResId == null) message?:"" else stringResource(id = messageResId)

    Text(
        text = text,
        color = colorResource(R.color.listItemTitleTextColor),
        style = MaterialTheme.typography.h4,
    )
}

@Composable
fun CardItemSubtitle(
    message: String? = null,
    @StringRes messageResId: Int? = null,
    maxLines: Int = Int.MAX_VALUE
) {
    // Same resolution as CardItemTitle; text past maxLines is cut with an ellipsis, and the
    // Int.MAX_VALUE default leaves line count effectively unlimited.
    val text = if(messageResId == null) message?:"" else stringResource(id = messageResId)

    Text(
        text = text,
        color = colorResource(R.color.listItemSubtitleTextColor),
        overflow = TextOverflow.Ellipsis,
        maxLines = maxLines,
        style = MaterialTheme.typography.h4,
    )
}

@Composable
fun CardMediumTitle(
    title: String? = null,
    @StringRes titleResId: Int? = null
) {
    // Passes 0.dp as the third argument; the paragraph and button wrappers below follow the same
    // pattern.
    MediumTitle(title, titleResId, 0.dp)
}

@Composable
fun CardParagraph(
    message: String? = null,
    @StringRes messageResId: Int? = null
) {
    Paragraph(message, messageResId, 0.dp)
}

@Composable
fun CardPrimaryButton(
    title: String? = null,
    @StringRes titleResId: Int? = null,
    onClick: () -> Unit
) {
    PrimaryButton(title, titleResId, 0.dp, onClick)
}

@Composable
fun CardSecondaryButton(
    title: String? = null,
    @StringRes titleResId: Int? = null,
    onClick: () -> Unit
) {
    SecondaryButton(title, titleResId, 0.dp, onClick)
}

@Composable
fun CardSpacer() {
    // Small gap using margin_small, versus margin in CardBigSpacer.
    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.margin_small)))
}

@Composable
fun CardBigSpacer() {
    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.margin)))
}

@Composable
fun CardDividerBig() {
    // Uses the full margin as vertical spacing, versus margin_small in CardDividerSmall.
    CardDivider(dimensionResource(R.dimen.margin))
}

@Composable
fun CardDividerSmall() {
    CardDivider(dimensionResource(R.dimen.margin_small))
}

@Composable
private fun CardDivider(padding: Dp) {
    // padding(0.dp, padding) is horizontal then vertical, so the line spans the full width and
    // occupies its thickness plus twice the given padding in height.
    Divider(
        modifier = Modifier
            .fillMaxWidth()
            .padding(0.dp, padding),
        color = colorResource(R.color.listItemDivider),
        thickness = dimensionResource(R.dimen.divider_height),
        startIndent = 0.dp
    )
}
