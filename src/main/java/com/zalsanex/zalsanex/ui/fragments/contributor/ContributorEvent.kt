/*
 * The base type for one-off events that the contributor view model emits.
 */
package com.zalsanex.zalsanex.ui.fragments.contributor

sealed class ContributorEvent
