/*
 * Holds a float rating in Compose state; it starts at 0f.
 */
package com.valretro.app.viewmodel.dashboard.rateinstaller

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

class RateInstallerRatingViewModel : ViewModel() {
    val rating = mutableStateOf(0f)
}
