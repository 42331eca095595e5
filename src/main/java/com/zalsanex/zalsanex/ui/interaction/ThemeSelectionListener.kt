/*
 * Declares one callback that receives a ZalsanexTheme from its caller.
 */
package com.zalsanex.zalsanex.ui.interaction

import com.zalsanex.zalsanex.api.models.ZalsanexTheme

interface ThemeSelectionListener {
    fun themeSelected(theme: ZalsanexTheme)
}
