/*
 * Holds one shared composable lambda that draws the Material filled Add icon, so callers reuse a
 * single instance.
 */
package com.valretro.app.presentation.components

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable

internal object ComposableSingletonsListComponentsKt {
  internal val `lambda-1`: @Composable () -> Unit = { Icon(Icons.Filled.Add, "") }
}
