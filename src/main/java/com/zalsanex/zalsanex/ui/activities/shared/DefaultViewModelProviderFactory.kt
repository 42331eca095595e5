/*
 * Wraps an activity so its default ViewModel factory is fetched on demand, as a () -> Factory
 * function.
 */
package com.zalsanex.zalsanex.ui.activities.shared

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelProviderFactory(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
