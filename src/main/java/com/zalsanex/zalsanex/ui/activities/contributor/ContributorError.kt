/*
 * Event carrying the error of a failed contributor load; the error may be null.
 */
package com.zalsanex.zalsanex.ui.activities.contributor

data class ContributorError(val error: Throwable?) : ContributorEvent()
