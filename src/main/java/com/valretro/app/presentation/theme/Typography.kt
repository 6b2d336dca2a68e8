/*
 * Builds the DIN Pro family from four bundled weights and maps it onto the Material text styles
 * that AppTheme applies. Styles not set here, such as h2, subtitle1, body2 and caption, keep
 * Material's defaults.
 */
package com.valretro.app.presentation.theme

import androidx.compose.material.Typography
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.valretro.app.R

/**
 * Compose picks the file whose weight matches a style's fontWeight. Only Light, Normal, Medium and
 * Bold are bundled, so other weights resolve to the closest of these.
 */
val DinPro = FontFamily(
    Font(R.font.dinpro_light, FontWeight.Light),
    Font(R.font.dinpro_medium, FontWeight.Medium),
    Font(R.font.dinpro_regular, FontWeight.Normal),
    Font(R.font.dinpro_bold, FontWeight.Bold)
)

/**
 * h3 and h4 are identical. The button style fixes its color to white, and a style color takes
 * priority over the local content color.
 */
val DinProTypography = Typography(
    h1 = TextStyle(
        fontFamily = DinPro,
        fontWeight = FontWeight.Light,
        fontSize = 30.sp
    ),
    h3 = TextStyle(
        fontFamily = DinPro,
        fontWeight = FontWeight.Normal,
        fontSize = 17.sp
    ),
    h4 = TextStyle(
        fontFamily = DinPro,
        fontWeight = FontWeight.Normal,
        fontSize = 17.sp
    ),
    h5 = TextStyle(
        fontFamily = DinPro,
        fontWeight = FontWeight.Light,
        fontSize = 17.sp
    ),
    h6 = TextStyle(
        fontFamily = DinPro,
        fontWeight = FontWeight.Light,
        fontSize = 15.sp
    ),
    body1 = TextStyle(
        fontFamily = DinPro,
        fontWeight = FontWeight.Light,
        fontSize = 17.sp
    ),
    button = TextStyle(
        fontFamily = DinPro,
        fontWeight = FontWeight.Medium,
        fontSize = 17.sp,
        color = Color.White
    )
)
