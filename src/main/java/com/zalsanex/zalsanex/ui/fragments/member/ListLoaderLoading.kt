/*
 * Event with no payload, signalling that a load is underway.
 */
package com.zalsanex.zalsanex.ui.fragments.member

class ListLoaderLoading<Q> : ListLoaderViewEvent<Q>()
