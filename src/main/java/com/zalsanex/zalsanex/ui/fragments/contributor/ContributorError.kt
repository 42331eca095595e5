/*
 * An event that carries the error, or null, from a contributor fetch.
 */
package com.zalsanex.zalsanex.ui.fragments.contributor

data class ContributorError(val error: Throwable?): ContributorEvent()
