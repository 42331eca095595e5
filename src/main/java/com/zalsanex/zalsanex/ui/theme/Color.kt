/*
 * Shared colour constants for Compose, each a 32-bit literal in the form 0xAARRGGBB, so the top
 * byte is opacity and the rest is red, green and blue. Names give the RGB hex, and a suffix such
 * as Alpha33 or a trailing number gives opacity as a percentage.
 */
package com.zalsanex.zalsanex.ui.theme

import androidx.compose.ui.graphics.Color

val Blue209CD4: Color = Color(0xFF209CD4)
val Blue40BCF4: Color = Color(0xFF40BCF4)
val Gray0D1012: Color = Color(0xFF0D1012)
val Gray14181C: Color = Color(0xFF14181C)
val Gray181C20: Color = Color(0xFF181C20)
val Gray1C242C: Color = Color(0xFF1C242C)
val Gray202830: Color = Color(0xFF202830)
val Gray223344: Color = Color(0xFF223344)
val Gray283038: Color = Color(0xFF283038)
val Gray303840: Color = Color(0xFF303840)
val Gray334455: Color = Color(0xFF334455)
val Gray445566: Color = Color(0xFF445566)
val Gray475564: Color = Color(0xFF475564)
val Gray556677: Color = Color(0xFF556677)
val Gray5C80A3: Color = Color(0xFF5C80A3)
/**
 * Alpha 0x54 is 84 of 255, about 33 percent opacity over the same RGB as Gray5C80A3.
 */
val Gray5C80A3Alpha33: Color = Color(0x545C80A3)
/**
 * Same RGB as Gray1C242C with alpha 0xCC, which is 204 of 255 or 80 percent.
 */
val OverlayColor: Color = Color(0xCC1C242C)
val Gray667788: Color = Color(0xFF667788)
val Gray687078: Color = Color(0xFF687078)
val Gray707880: Color = Color(0xFF707880)
val Gray778899: Color = Color(0xFF778899)
val Gray8899AA: Color = Color(0xFF8899AA)
val Gray91A3AC: Color = Color(0xFF91A3AC)
val Gray99AABB: Color = Color(0xFF99AABB)
val Gray99AABBAlpha33: Color = Color(0x5499AABB)
val Gray99AABBAlpha50: Color = Color(0x8090AABB)
val GrayAABBCC: Color = Color(0xFFAABBCC)
val GrayB7C6D2: Color = Color(0xFFB7C6D2)
val GrayBBCCDD: Color = Color(0xFFBBCCDD)
/**
 * Alpha 0x40 is 64 of 255, roughly 25 percent.
 */
val GrayBBCCDDAlpha25: Color = Color(0x40BBCCDD)
val GrayD8D8D8: Color = Color(0xFFD8D8D8)
val GrayD8E0E8: Color = Color(0xFFD8E0E8)
val GrayDDEEFF: Color = Color(0xFFDDEEFF)
val Green007403: Color = Color(0xFF007403)
val Green00A010: Color = Color(0xFF00A010)
val Green00B020: Color = Color(0xFF00B020)
val Green00C030: Color = Color(0xFF00C030)
val Green00E054: Color = Color(0xFF00E054)
val Green0ADE53: Color = Color(0xFF0ADE53)
val OrangeD48A30: Color = Color(0xFFD48A30)
val OrangeEE7000: Color = Color(0xFFEE7000)
val OrangeF07000: Color = Color(0xFFF07000)
val OrangeFF8000: Color = Color(0xFFFF8000)
/**
 * White at stepped opacities: 0x1A is 26 of 255 for 10 percent, up to 0xB3, which is 179 for 70
 * percent.
 */
val White10: Color = Color(0x1AFFFFFF)
val White20: Color = Color(0x33FFFFFF)
val White40: Color = Color(0x66FFFFFF)
val White50: Color = Color(0x80FFFFFF)
val White70: Color = Color(0xB3FFFFFF)
val White80: Color = Color(0xCCFFFFFF)
val White100: Color = Color(0xFFFFFFFF)
// Color with alpha
val Black70: Color = Color(0xB3000000)
