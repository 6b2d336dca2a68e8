/*
 * Holds a stateful button's optional icon, label and action; only isSelected is mutable.
 */
package com.valretro.app.presentation.components.controls

class ButtonWithStateViewModel(val iconResId: Int? = null, val label: String? = null, var isSelected: Boolean = false, val userInteractionEnabled: Boolean = true, val action: ((String) -> Any)? = null)
