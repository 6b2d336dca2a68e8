/*
 * Wraps the Material Switch with app colours: the thumb and track share one colour when checked,
 * and the unchecked thumb has its own colour.
 */
package com.valretro.app.presentation.components.controls

import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.colorResource
import com.valretro.app.R

@Composable
fun SMPSwitch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    val colors = SwitchDefaults.colors(
        checkedThumbColor = colorResource(id = R.color.grannySmith),
        checkedTrackColor = colorResource(id = R.color.grannySmith),
        uncheckedThumbColor = colorResource(id = R.color.switchUncheckedThumbColor)
    )

    // remember, keyed on onCheckedChange, keeps the same wrapper lambda across recompositions
    // until a different callback is passed.
    Switch(colors = colors,
        checked = checked,
        onCheckedChange = remember(onCheckedChange) { { onCheckedChange(it) } })
}
