/*
 * Sets the brand greens and lime accent, aliases the greens as light primaries, and keeps a
 * near-black for dark theme.
 */
package com.valretro.app.presentation.theme

import androidx.compose.ui.graphics.Color

val darkGreen = Color(0xFF135A55)
val darkerGreen = Color(0xFF074B46)
val grannySmith = Color(0xFF99C031)
val colorPrimary = darkGreen
val colorPrimaryDark = darkerGreen
val colorPrimaryDarkTheme = Color(0xFF121212)
