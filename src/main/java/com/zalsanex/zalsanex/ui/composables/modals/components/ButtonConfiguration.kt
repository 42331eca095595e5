/*
 * Bundles a button's label, enabled flag, click handler and optional overlay content drawn inside
 * a BoxScope.
 */
package com.zalsanex.zalsanex.ui.composables.modals.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

data class ButtonConfiguration(
    val label: String,
    val enabled: Boolean = true,
    val overlay: (@Composable BoxScope.() -> Unit)? = null,
    val onClick: () -> Unit,
)
