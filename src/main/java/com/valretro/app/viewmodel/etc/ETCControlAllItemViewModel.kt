/*
 * Control-all list item holding optional title and icon resources, an optional action and a card
 * height.
 */
package com.valretro.app.viewmodel.etc

import com.valretro.app.viewmodel.base.GeneralItemViewModel

import kotlin.Unit

class ETCControlAllItemViewModel(override val titleResId: Int?, override val iconResId: Int?, override var method: (() -> Unit)?, type: ETCControlAllItemViewModelType, val cardHeight: Int) : GeneralItemViewModel()
