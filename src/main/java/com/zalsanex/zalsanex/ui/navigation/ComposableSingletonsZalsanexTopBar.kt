package com.zalsanex.zalsanex.ui.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Shared composable content for ZalsanexTopBar.kt
 */
internal object ComposableSingletonsZalsanexTopBar {
	/**
	 * Back arrow icon used by the ZalsanexTopBar function.
	 */
	val backIcon: @Composable () -> Unit = {
		Icon(
			Icons.AutoMirrored.Filled.ArrowBack,
			contentDescription = "back button"
		)
	}
}
