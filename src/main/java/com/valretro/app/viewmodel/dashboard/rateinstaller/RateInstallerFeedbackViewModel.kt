/*
 * Holds free-text feedback in Compose state; it starts as an empty string.
 */
package com.valretro.app.viewmodel.dashboard.rateinstaller

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

class RateInstallerFeedbackViewModel: ViewModel() {
    val feedback = mutableStateOf("")
}
