/*
 * Holds an integer rating in Compose state, initialised to -1.
 */
package com.valretro.app.viewmodel.dashboard.rateapp

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

class NPSRatingViewModel : ViewModel() {
    val rating = mutableStateOf(-1)
}
