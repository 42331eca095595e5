/*
 * Event carrying a load failure along with the current item list.
 */
package com.zalsanex.zalsanex.ui.fragments.member

data class ListLoaderError<Q>(val error: Throwable, val items: List<ModelItem<Q>>) : ListLoaderViewEvent<Q>()
