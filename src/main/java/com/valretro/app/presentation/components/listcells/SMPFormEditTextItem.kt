/*
 * Builds a single-line Material text field for a form list cell. The field is a TextInputEditText
 * inside a TextInputLayout, hosted in Compose through AndroidView. On every edit, the top-level
 * onTextChanged helper shows an error when the text is empty, clears it otherwise, and then passes
 * the text to the caller. Pressing Done passes non-empty text to formMethod.
 */
package com.valretro.app.presentation.components.listcells

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.widget.TextViewCompat
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.valretro.app.R
import com.valretro.app.util.EmojiFilter

@Composable
fun SMPFormEditTextItem(
    placeholder: String? = null,
    @StringRes placeholderResId: Int? = null,
    error: String? = null,
    errorResId: Int? = null,
    initialValue: String? = null,
    inputType: Int? = null,
    onTextChanged: ((name: CharSequence?) -> Unit)? = null,
    formMethod: ((city: CharSequence?) -> Unit)? = null
) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // The factory builds the view once and update is empty, so parameter values are read only
        // when the view is first created.
        AndroidView(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = dimensionResource(id = R.dimen.margin),
                    bottom = dimensionResource(id = R.dimen.no_margin)
                ),
            factory = { context ->
                val textInputLayout =
                    TextInputLayout(context, null, R.style.ListItem_Card).apply {
                        setBackgroundResource(R.color.listCardsItemBackground)
                    }
                TextInputEditText(context).apply {
                    // Assigning filters replaces the whole filter array, so EmojiFilter is the
                    // only input filter on the field.
                    filters = arrayOf(EmojiFilter())
                    TextViewCompat.setTextAppearance(this, R.style.TextInput_Capitalized)
                    placeholder?.let { hint = placeholder }
                    // If both a hint string and a hint resource are given, the resource is applied
                    // second and wins.
                    placeholderResId?.let { setHint(it) }
                    // The initial text is set before the TextWatcher is attached, so it triggers
                    // neither the callback nor the empty-text error.
                    initialValue?.let { setText(it) }
                    inputType?.let { this.inputType = it }
                    setSingleLine(true)
                    imeOptions = EditorInfo.IME_ACTION_DONE

                    addTextChangedListener(object : TextWatcher {
                        override fun onTextChanged(
                            name: CharSequence?, p1: Int, p2: Int, p3: Int
                        ) {
                            // With six arguments this call resolves to the top-level helper, not
                            // the four-argument override, and the onTextChanged argument is the
                            // composable's callback parameter.
                            onTextChanged(
                                context,
                                textInputLayout,
                                name,
                                onTextChanged,
                                error,
                                errorResId
                            )
                        }

                        override fun beforeTextChanged(
                            p0: CharSequence?, p1: Int, p2: Int, p3: Int
                        ) {
                        }

                        override fun afterTextChanged(p0: Editable?) {
                        }
                    })

                    setOnEditorActionListener { v, actionId, _ ->
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            val currentName = v.text.toString()
                            // A Done press on an empty field is ignored.
                            if (currentName.isNotEmpty() && formMethod != null) {
                                formMethod(currentName)
                            }
                        }
                        // Returning false leaves the action unconsumed, so the default Done
                        // handling still runs.
                        false
                    }
                    textInputLayout.addView(this)
                }
                textInputLayout

            },
            update = { }
        )
    }
}

/**
 * Toggles the layout's error state from whether the text is empty, then forwards the text.
 */
fun onTextChanged(
    context: Context, textInputLayout: TextInputLayout, name: CharSequence?,
    textChangedMethod: ((city: CharSequence?) -> Unit)?, error: String? = null,
    errorResId: Int? = null
) {
    if (name != null && name.isNotEmpty()) {
        textInputLayout.error = ""
        textInputLayout.isErrorEnabled = false
    } else {
        // When both an error string and a resource are given, the resource is applied last and
        // wins; when neither is given, error mode is enabled with no message.
        error?.let { textInputLayout.error = error }
        errorResId?.let { textInputLayout.error = context.getString(it) }
        textInputLayout.isErrorEnabled = true
    }
    // The callback runs after the error state is updated, and it runs for empty text too.
    textChangedMethod?.invoke(name)
}
