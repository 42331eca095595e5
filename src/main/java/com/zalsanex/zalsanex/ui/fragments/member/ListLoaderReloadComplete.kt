/*
 * Event carrying the item list once a reload has completed.
 */
package com.zalsanex.zalsanex.ui.fragments.member

data class ListLoaderReloadComplete<Q>(val items: List<ModelItem<Q>>) : ListLoaderViewEvent<Q>()
