/*
 * Compose building blocks for titles, paragraphs, headers, two button styles, a multiline text
 * input and a divider, each styled from app color, dimension and typography resources. Every
 * text-taking composable accepts either a literal string or a string resource id. When both are
 * given the resource wins, and when neither is given it shows empty text. The text field keeps its
 * own state, passes each edit through filterEmoji and hands the filtered value to the caller.
 */
package com.valretro.app.presentation.components

import androidx.annotation.StringRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.valretro.app.R
import com.valretro.app.util.filterEmoji
import java.util.Locale

/**
 * Large heading padded by the margin on all sides; for example title "Hi" with a non-null
 * titleResId shows the resource string, not "Hi".
 */
@Composable
fun BigTitle(title: String? = null, @StringRes titleResId: Int? = null) {
    var text = title.orEmpty()

    // stringResource runs only when an id is present, so it replaces the literal rather than being
    // combined with it.
    if (titleResId != null) {
        text = stringResource(id = titleResId)
    }

    Text(
        text = text,
        modifier = Modifier.padding(dimensionResource(id = R.dimen.margin)),
        color = colorResource(id = R.color.headingTextColor),
        style = MaterialTheme.typography.h1
    )
}

/**
 * Smaller title whose padding defaults to the margin resource; the default is resolved during
 * composition, so callers may pass any Dp, including zero.
 */
@Composable
fun MediumTitle(title: String? = null, @StringRes titleResId: Int? = null, padding: Dp = dimensionResource(id = R.dimen.margin)) {
    var text = title.orEmpty()

    if (titleResId != null) {
        text = stringResource(id = titleResId)
    }

    Text(
        text = text,
        modifier = Modifier.padding(padding),
        color = colorResource(id = R.color.listItemTitleTextColor),
        style = MaterialTheme.typography.h3
    )
}

/**
 * Body text with the same precedence rule, padded on all sides by margin.
 */
@Composable
fun Paragraph(message: String? = null, @StringRes messageResId: Int? = null, margin: Dp = dimensionResource(id = R.dimen.margin)) {
    var text = message.orEmpty()

    if (messageResId != null) {
        text = stringResource(id = messageResId)
    }

    Text(
        text = text,
        modifier = Modifier.padding(margin),
        color = colorResource(id = R.color.paragraphTextColor),
        style = MaterialTheme.typography.body1
    )
}

@Composable
fun Header(message: String? = null, @StringRes messageResId: Int? = null) {
    var text = message.orEmpty()

    if (messageResId != null) {
        text = stringResource(id = messageResId)
    }

    Text(
        text = text.uppercase(Locale.getDefault()),
        color = colorResource(id = R.color.listItemHeaderTextColor),
        style = MaterialTheme.typography.h6
    )
}

/**
 * Filled button; padding is applied before height, so the laid-out size is the button height plus
 * twice the margin vertically.
 */
@Composable
fun PrimaryButton(title: String? = null, @StringRes titleResId: Int? = null, margin: Dp = dimensionResource(id = R.dimen.margin), onClick: () -> Unit) {
    var text = title.orEmpty()

    if (titleResId != null) {
        text = stringResource(id = titleResId)
    }

    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()

    val backgroundColor = if (isPressed) colorResource(R.color.grannySmithDarker) else colorResource(R.color.grannySmith)
    TextButton(
        onClick = onClick,
        modifier = Modifier
            .padding(margin)
            .height(dimensionResource(id = R.dimen.button_default_height)),
        shape = MaterialTheme.shapes.small,
        colors = ButtonDefaults.buttonColors(backgroundColor = backgroundColor)
    ) {
        // Inner start and end padding keeps the label off the button edges beyond the button's own
        // content padding.
        Text(
            text = text,
            modifier = Modifier.padding(start = dimensionResource(id = R.dimen.margin), end = dimensionResource(id = R.dimen.margin)),
            style = MaterialTheme.typography.button
        )
    }
}

/**
 * Outlined variant: the border and label both use grannySmith, while the background comes from the
 * secondary button colors.
 */
@Composable
fun SecondaryButton(title: String? = null, @StringRes titleResId: Int? = null, margin: Dp = dimensionResource(id = R.dimen.margin), onClick: () -> Unit) {
    var text = title.orEmpty()

    if (titleResId != null) {
        text = stringResource(id = titleResId)
    }

    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()

    val backgroundColor = if (isPressed) colorResource(R.color.secondaryButtonSelectedBackground) else colorResource(R.color.secondaryButtonBackground)
    TextButton(
        onClick = onClick,
        modifier = Modifier
            .padding(margin)
            .height(dimensionResource(id = R.dimen.button_default_height)),
        shape = MaterialTheme.shapes.small,
        border = BorderStroke(dimensionResource(id = R.dimen.button_border), colorResource(R.color.grannySmith)),
        colors = ButtonDefaults.buttonColors(backgroundColor = backgroundColor)
    ) {
        Text(
            text = text,
            color = colorResource(R.color.grannySmith),
            modifier = Modifier.padding(start = dimensionResource(id = R.dimen.margin), end = dimensionResource(id = R.dimen.margin)),
            style = MaterialTheme.typography.button
        )
    }
}

/**
 * When both a name and nameResId are given, the resource sets the starting text; the hint follows
 * the same rule and appears only while the field is empty.
 */
@Composable
fun MultilineTextField(name: String? = null, @StringRes nameResId: Int? = null, hint: String? = null, @StringRes hintResId: Int? = null, onValueChange: (String) -> Unit) {
    var init = name.orEmpty()
    if (nameResId != null) {
        init = stringResource(id = nameResId)
    }

    var hintText = hint.orEmpty()
    if (hintResId != null) {
        hintText = stringResource(id = hintResId)
    }

    // Keyless remember reads the initial text only on first composition, so later changes to name
    // or nameResId do not reset what the user typed.
    val text = remember { mutableStateOf(init) }

    // The value comes from the local state, so the field shows only text that has passed the
    // filter.
    OutlinedTextField(
        value = text.value,
        onValueChange = remember(text, onValueChange) {
            { newText ->
                text.value = newText.filterEmoji()
                // The caller is handed the same filtered value that the field displays.
                onValueChange.invoke(text.value)
            }
        },
        modifier = Modifier
            .height(160.dp)
            .padding(dimensionResource(id = R.dimen.margin)),
        textStyle = MaterialTheme.typography.body1,
        placeholder = {
            Text(text = hintText)
        },
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.Sentences,
        ),
        singleLine = false,
        maxLines = 5,
        colors = TextFieldDefaults.outlinedTextFieldColors(textColor= colorResource(id = R.color.paragraphTextColor))
    )
}

@Composable
fun Divider() {
    Divider(modifier = Modifier.fillMaxWidth(), color = colorResource(id = R.color.listItemDivider), thickness = 1.dp)
}
