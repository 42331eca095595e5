/*
 * Event carrying the whole item list after its contents changed.
 */
package com.zalsanex.zalsanex.ui.fragments.member

data class ListLoaderItemsChanged<Q>(val items: List<ModelItem<Q>>) : ListLoaderViewEvent<Q>()
