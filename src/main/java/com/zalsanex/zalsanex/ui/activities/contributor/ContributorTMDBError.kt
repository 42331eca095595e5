/*
 * Wraps a possibly null Throwable as a ContributorEvent, so errors use the event path.
 */
package com.zalsanex.zalsanex.ui.activities.contributor

data class ContributorTMDBError(val error: Throwable?) : ContributorEvent()
