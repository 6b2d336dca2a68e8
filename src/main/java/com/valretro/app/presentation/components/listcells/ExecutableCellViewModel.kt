/*
 * Holds fixed icon and title inputs for a list cell, plus a loading flag that Compose can observe.
 */
package com.valretro.app.presentation.components.listcells

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

class ExecutableCellViewModel(
    val iconResId: Int? = null,
    val title: String? = null,
    val titleResId: Int? = null
) : ViewModel() {

    /**
     * Starts false, and composables reading its value recompose when it changes.
     */
    var isLoading: MutableState<Boolean> = mutableStateOf(false)

}
