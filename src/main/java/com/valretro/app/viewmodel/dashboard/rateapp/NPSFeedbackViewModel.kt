/*
 * Holds free-text feedback in Compose state, starting as an empty string.
 */
package com.valretro.app.viewmodel.dashboard.rateapp

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

class NPSFeedbackViewModel: ViewModel() {
    val feedback = mutableStateOf("")
}
