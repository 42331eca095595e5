/*
 * Closed set of events a list loader sends to its view.
 */
package com.zalsanex.zalsanex.ui.fragments.member

sealed class ListLoaderViewEvent<Q>
