/*
 * Shows a Material text input, inflated from an XML layout inside Compose, that acts as a tap
 * target rather than a typing field. Taps on either the input layout or its edit field call
 * formMethod, and the field's text follows initialValue whenever the composable recomposes.
 */
package com.valretro.app.presentation.components.listcells

import android.view.LayoutInflater
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R

@Composable
fun SMPFormClickableItem(
    placeholder: String? = null,
    placeholderResId: Int? = null,
    initialValue: String? = null,
    formMethod: () -> Unit,
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The factory block builds the view and wires the click listeners when the view is
        // created, while the update block re-applies initialValue on recomposition.
        AndroidView(
            factory = {
                val view = LayoutInflater.from(it).inflate(R.layout.item_form_clickable, null, false)
                view.findViewById<TextInputLayout>(R.id.item_form_clickable_layout)
                    .clicks().subscribe {
                        formMethod()
                    }
                view.findViewById<TextInputLayout>(R.id.item_form_clickable_layout).apply {
                    if (placeholder != null) hint = placeholder
                    // This runs after the plain placeholder, so when both are given the resource
                    // string replaces it as the hint.
                    if (placeholderResId != null) hint = it.getString(placeholderResId)
                }
                view.findViewById<TextInputEditText>(R.id.item_form_clickable_edit)
                    .clicks().subscribe {
                        formMethod()
                    }
                view.findViewById<TextInputEditText>(R.id.item_form_clickable_edit).apply {
                    if (initialValue != null) setText(initialValue)
                }

                view
            },
            modifier = Modifier.fillMaxWidth(),
            update = {
                it.findViewById<TextInputEditText>(R.id.item_form_clickable_edit).apply {
                    // Unlike the factory, this passes initialValue even when it is null.
                    setText(initialValue)
                }
            }
        )
    }
}
