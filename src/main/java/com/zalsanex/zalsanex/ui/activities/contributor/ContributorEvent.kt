/*
 * Sealed root type for the events that the contributor view model emits to its view.
 */
package com.zalsanex.zalsanex.ui.activities.contributor

sealed class ContributorEvent
