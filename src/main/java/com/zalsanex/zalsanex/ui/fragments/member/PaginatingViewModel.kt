/*
 * ViewModel that hands all paging to a PaginatingLoader, which subclasses pass in to change its
 * behaviour or which defaults to the plain loader. It exposes that loader's events, items, cursor
 * and ad permission.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import androidx.lifecycle.ViewModel

import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse
import com.zalsanex.zalsanex.api.requester.Requester

import io.reactivex.Observable

open class PaginatingViewModel<Q, T: AbstractPaginatedResponse<Q>>(
        protected val loader: PaginatingLoader<Q, T> = PaginatingLoader<Q, T>()
): ViewModel() {
    val viewEvents: Observable<ListLoaderViewEvent<Q>> = loader.viewEvents

    val items = loader.itemsLiveData

    val currentState: ListLoaderViewEvent<Q>
        get() = loader.currentState

    /**
     * Null until setRequester has been called.
     */
    val requester get() = loader.requester

    open fun setRequester(requester: Requester<T>) {
        loader.setRequester(requester)
    }

    fun getNextPage(completion: (() -> Unit)? = null) {
        loader.getNextPage(completion)
    }

    fun getCurrentCursor(): String? {
        return loader.currentCursor
    }

    /**
     * The value is read by shouldInsertAds as each page is handled, so a change affects only pages
     * loaded afterwards.
     */
    var permitAds
        get() = loader.permitAds
        set(value) {
            loader.permitAds = value
        }

    fun reload() {
        loader.reload()
    }

    fun getItemsCopy(): List<ModelItem<Q>> {
        return loader.getItemsCopy()
    }
}
