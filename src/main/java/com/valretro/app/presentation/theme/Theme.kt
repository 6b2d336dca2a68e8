/*
 * Wraps content in MaterialTheme with dark or light colors, the DIN Pro typography and shared
 * shapes. By default it follows the system dark setting.
 */
package com.valretro.app.presentation.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable

private val lightColorsValue: Colors = lightColors(
    primary = colorPrimary,
    primaryVariant = colorPrimaryDark
)
/**
 * Primary and primaryVariant are the same near-black here, so both look alike in dark theme.
 */
private val darkColorsValue: Colors = darkColors(
    primary = colorPrimaryDarkTheme,
    primaryVariant = colorPrimaryDarkTheme
)

@Composable
fun AppTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable() () -> Unit
) {
    MaterialTheme(
        colors = if (darkTheme) {
            darkColorsValue
        } else {
            lightColorsValue
        },
        typography = DinProTypography,
        shapes = AppShapes,
        content = content,
    )
}
