/*
 * Puts theme, minigenre and nanogenre API models behind one sealed type, copying each wrapped
 * value's code and name into the base at construction.
 */
package com.zalsanex.zalsanex.api.models

sealed class ZalsanexTheme(val code: String, val name: String) {
    data class Theme(val value: com.zalsanex.api.model.Theme): ZalsanexTheme(value.code, value.name)
    data class Minigenre(val value: com.zalsanex.api.model.Minigenre): ZalsanexTheme(value.code, value.name)
    data class Nanogenre(val value: com.zalsanex.api.model.Nanogenre): ZalsanexTheme(value.code, value.name)
}
