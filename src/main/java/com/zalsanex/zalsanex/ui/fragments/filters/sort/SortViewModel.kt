/*
 * Holds the remember-sort flag, starting from the factory's argument and changed only through
 * updateRememberSort; rememberSort reads the current value.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.sort

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.flow.MutableStateFlow

class SortViewModel(initialRememberSort: Boolean) : ViewModel() {
	private val _rememberSort: MutableStateFlow<Boolean> = MutableStateFlow(initialRememberSort)

	val rememberSort: Boolean
		get() = _rememberSort.value

	companion object {
		/**
		 * The argument is used only when the provider first creates this ViewModel.
		 */
		fun Factory(initialRememberSort: Boolean): ViewModelProvider.Factory = viewModelFactory {
			initializer {
				SortViewModel(initialRememberSort)
			}
		}
	}

	fun updateRememberSort(newValue: Boolean) {
		_rememberSort.value = newValue
	}
}
