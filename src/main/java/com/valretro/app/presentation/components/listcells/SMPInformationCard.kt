package com.valretro.app.presentation.components.listcells

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.valretro.app.presentation.components.CardItemSubtitle
import com.valretro.app.presentation.components.CardMediumTitle
import com.valretro.app.presentation.components.CardPrimaryButton
import com.valretro.app.presentation.components.CardSpacer
import com.valretro.app.presentation.components.SMPCardColumn

/**
 * Information Card with a title, a message and a call-to-action button.
 *
 * @param titleResId - [StringRes] resource for the localized title.
 * @param title - [String] basic string title that was previously retrieved from the string table
 * @param messageResId - [StringRes] resource for the localized message.
 * @param message - [String] basic string message that was previously retrieved from the string table
 * @param buttonResId - [StringRes] resource for the localized button title.
 * @param button - [String] basic string button title that was previously retrieved from the string table
 * @param method - (lambda block) onClick pass through
 */
@Composable
fun SMPInformationCard(
    @StringRes titleResId: Int? = null,
    title: String? = null,
    @StringRes messageResId: Int? = null,
    message: String? = null,
    @StringRes buttonResId: Int? = null,
    button: String? = null,
    method: () -> Unit
) {
    // Both the string and the resource id of each text are forwarded, and the card components
    // choose between them.
    SMPCardColumn {
        CardMediumTitle(title, titleResId)
        CardSpacer()
        CardItemSubtitle(message, messageResId)
        CardSpacer()
        // The wrapper lambda is remembered keyed on method, so recomposing with the same method
        // hands the button an unchanged callback.
        CardPrimaryButton(
            titleResId = buttonResId,
            title = button,
            onClick = remember(method) { { method() } })
    }
}
