/*
 * Review event that carries the Throwable explaining why a log entry failed to load.
 */
package com.zalsanex.zalsanex.ui.fragments.review

data class LogEntryLoadFailed(val error: Throwable) : ReviewViewEvent()
