/*
 * Carries only an optional label for a drop-down control.
 */
package com.valretro.app.presentation.components.controls

class DropDownControlViewModel(val label: String? = null)
