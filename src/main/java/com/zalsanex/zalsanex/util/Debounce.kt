package com.zalsanex.zalsanex.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Each call cancels the pending job, so only the last value within delayMillis reaches action.
 * Example: calls at 0 and 500 ms with the default 800 run action once, at 1300 ms.
 */
fun <T> debounce(
  delayMillis: Long = 800, // default delay
  scope: CoroutineScope, // A coroutine scope where this logic executes
  action: (T) -> Unit // The action to run after debounce delay
): (T) -> Unit {
  // Shared by every call of the returned function, which is not synchronised across threads.
  var debounceJob: Job? = null
  return { param: T ->
    debounceJob?.cancel()
    debounceJob = scope.launch {
      delay(delayMillis)
      action(param)
    }
  }
}
