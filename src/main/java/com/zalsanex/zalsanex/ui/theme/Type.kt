/*
 * Defines the app's Compose typography: one font family built from six bundled font resources,
 * keyed by weight and italic style, and a Material 3 Typography that overrides three styles with
 * that family.
 */
package com.zalsanex.zalsanex.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.zalsanex.zalsanex.R

/**
 * Each Font entry is matched by weight and style, so a TextStyle asking for SemiBold italic
 * resolves to graphik_app_semibold_italic; only the Normal and SemiBold weights have italic
 * entries.
 */
private val Graphik = FontFamily(
    Font(R.font.graphik_app_extra_light, weight = FontWeight.ExtraLight),
    Font(R.font.graphik_app_regular, weight = FontWeight.Normal),
    Font(R.font.graphik_app_semibold, weight = FontWeight.SemiBold),
    Font(R.font.graphik_app_bold, weight = FontWeight.Bold),
    Font(R.font.graphik_app_regular_italic, weight = FontWeight.Normal, style = FontStyle.Italic),
    Font(R.font.graphik_app_semibold_italic, weight = FontWeight.SemiBold, style = FontStyle.Italic),
)

// Set of Material typography styles to start with
val Typography = Typography(
    displayMedium = TextStyle(
        fontFamily = Graphik,
        fontWeight = FontWeight.Normal,
        fontSize = 36.sp,
        lineHeight = 40.sp,
        letterSpacing = 0.sp
    ),
    titleLarge = TextStyle(
        fontFamily = Graphik,
        fontWeight = FontWeight.SemiBold,
        fontSize = 22.sp,
        lineHeight = 28.sp,
        letterSpacing = 0.sp
    ),
    bodyMedium = TextStyle(
        fontFamily = Graphik,
        fontWeight = FontWeight.Normal,
        fontSize = 36.sp,
        lineHeight = 40.sp,
        letterSpacing = 0.sp
    )
)
