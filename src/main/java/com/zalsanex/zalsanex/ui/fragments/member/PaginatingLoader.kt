/*
 * Loads a cursor-paginated list one page at a time from a Requester and publishes it both as
 * LiveData backed by a StateFlow and as a stream of view events. setRequester stores the first
 * requester and starts the first page. Each getNextPage adds a loading row and requests the
 * current cursor off the main thread. On the main thread it then replaces that row with the
 * response's items and an optional ad row. itemIds mirrors the identifiers in items so rows
 * already shown are not added twice, and the two must change together. reload cancels any pending
 * request, clears everything and fetches again from the first page.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import androidx.lifecycle.asLiveData

import com.jakewharton.rxrelay2.PublishRelay
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse
import com.zalsanex.zalsanex.api.requester.Requester
import com.zalsanex.zalsanex.helpers.AdmobHelper

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.flow.MutableStateFlow

open class PaginatingLoader<Q, T: AbstractPaginatedResponse<Q>> {
    protected val _viewEvents = PublishRelay.create<ListLoaderViewEvent<Q>>()
    val viewEvents: Observable<ListLoaderViewEvent<Q>> = _viewEvents

    var permitAds = true

    var requester: Requester<T>? = null
        private set

    protected val items = MutableStateFlow<List<ModelItem<Q>>>(emptyList())

    val itemsLiveData = items.asLiveData()

    protected val isLoading = MutableStateFlow(false)

    /**
     * Null asks for the first page; each response's next value is stored here, and a null next
     * marks the end.
     */
    protected var cursor: String? = null

    protected var isAtEnd = false

    val currentCursor: String?
        get() = cursor

    protected var adCounter = 0

    var currentState: ListLoaderViewEvent<Q> = ListLoaderLoading()

    private var itemIds: MutableSet<String> = mutableSetOf()

    private var disposableObserver: DisposableObserver<T>? = null

    /**
     * The placeholder row of the request in flight, replaced by a new instance for each request.
     */
    private var loading = ModelItemLoading<Q>()

    /**
     * The cursor the pending request was made for, compared with cursor to ignore repeat calls for
     * the same page.
     */
    private var currentLoadingCursor: String? = null

    init {
        items.value = emptyList()

        // Any emission, whatever its value, rebuilds the list so ad rows follow the current
        // setting; with no requester yet, the reload only clears the list.
        AdmobHelper
                .showAdsObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableObserver<Boolean>() {
                               override fun onComplete() {

                               }

                               override fun onNext(showAds: Boolean) {
                                   reload()
                               }

                               override fun onError(e: Throwable) {
                               }

                           }
                )
    }

    fun setRequester(requester: Requester<T>) {
        // Only the first requester is kept and only it starts loading; later calls are ignored.
        if (this.requester == null) {
            this.requester = requester
            getNextPage()
        }
    }

    protected open fun resetItems() {
        this.items.value = emptyList()
        this.itemIds = mutableSetOf()
    }

    protected fun removeItem(item: ModelItem<Q>) {
        items.value = items.value.filter { it != item }

        this.itemIds.remove(item.identifier)
    }

    protected fun addItem(item: ModelItem<Q>) {
        // A row whose identifier is already present is dropped silently and the list is left
        // unchanged.
        if (this.itemIds.contains(item.identifier)) {
            return
        }
        this.itemIds.add(item.identifier)
        // A new list is assigned because StateFlow emits only when the value is no longer equal to
        // the old one.
        items.value = items.value.toMutableList().apply { this.add(item) }
    }

    protected fun addAllItems(newItems: List<ModelItem<Q>>) {
        // Checks only against identifiers already in the list, so two items with the same id in
        // one batch are both added.
        val addedItems = newItems.filter {
            !this.itemIds.contains(it.identifier)
        }
        addedItems.forEach { this.itemIds.add(it.identifier) }
        this.items.value = this.items.value.toMutableList().apply {
            addAll(addedItems)
        }
    }

    fun reload() {
        // Cancelling first keeps a late response to the old request out of the cleared list.
        var list = this.disposableObserver
        if (list != null) {
            removeItem(loading)
            list.dispose()
            disposableObserver = null
        }

        resetItems()
        _viewEvents.accept(ListLoaderItemsChanged(this.items.value))

        // Cursor, end flag and ad numbering are reset along with the rows so the next request
        // starts from the first page.
        this.cursor = null
        this.isAtEnd = false
        this.adCounter = 0
        // The completion runs after the first page succeeds or fails; with no requester it never
        // runs and no ReloadComplete is sent.
        getNextPage {
            _viewEvents.accept(ListLoaderReloadComplete(this.items.value))
        }
    }

    fun getNextPage(completion: (() -> Unit)? = null) {
        val requester = this.requester ?: return

        // Once a response has no next cursor, calls do nothing until reload clears isAtEnd.
        if (this.isAtEnd) return

        // A pending request for a different cursor is not returned here; it is cancelled below and
        // replaced.
        if (disposableObserver != null && currentLoadingCursor == cursor) {
            // there is already a request for the loading cursor
            return
        }

        disposableObserver?.let {
            removeItem(this.loading)
            _viewEvents.accept(ListLoaderItemsChanged(this.items.value))
            it.dispose()
            this.disposableObserver = null
        }

        val loading = ModelItemLoading<Q>()
        this.loading = loading

        // The observer captures the local loading row, so it removes only the row added for its
        // own request.
        val disposableObserver = object : DisposableObserver<T>() {
            override fun onNext(body: T) {
                removeItem(loading)
                handleResponseBody(body)
            }

            override fun onComplete() {
                // The shared field is cleared only if it still holds this observer, so a finished
                // older request cannot clear a newer one.
                if (this@PaginatingLoader.disposableObserver === this) this@PaginatingLoader.disposableObserver = null
                completion?.invoke()
            }

            override fun onError(e: Throwable) {
                if (this@PaginatingLoader.disposableObserver === this) this@PaginatingLoader.disposableObserver = null
                removeItem(loading)
                _viewEvents.accept(ListLoaderError(e, items.value))
                completion?.invoke()
            }
        }
        this.disposableObserver = disposableObserver

        addItem(loading)
        currentLoadingCursor = cursor
        _viewEvents.accept(ListLoaderItemsChanged(this.items.value))
        // The request runs on the io scheduler and results arrive on the main thread, where all
        // list state is changed.
        requester.getObservableRequest(this.cursor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver)
    }

    protected open fun shouldInsertAds(): Boolean {
        return AdmobHelper.showAds && permitAds
    }
    
    protected open fun lastPageAdded() {

    }

    /**
     * A null body or null items leaves cursor and isAtEnd as they were, so the next call asks for
     * the same page again.
     */
    protected open fun handleResponseBody(body: T?) {
        if (body == null || body.items == null) {
            return;
        }

        val items = body.items
        this.cursor = body.next
        if (this.cursor == null) {
            this.isAtEnd = true
        }

        // Identifiable items use listIdentifier, or their hashCode if that is null; others use
        // their hashCode, so items that share a key are dropped as duplicates.
        val modelItems = items.map {
            if(it is Identifiable) {
                ModelItemValue<Q>(it.listIdentifier ?: it.hashCode().toString(), it)
            }
            else  {
                ModelItemValue<Q>(it.hashCode().toString(), it)
            }
        }.toList()

        this.addAllItems(modelItems)

        // maybe add an ad to the list
        if (modelItems.isNotEmpty() && shouldInsertAds() && !isAtEnd) {
            addItem(ModelItemAd(this.adCounter++))
        }

        // The hook runs before the final event, so rows it adds are included in that event.
        if (isAtEnd) {
            lastPageAdded()
        }
        _viewEvents.accept(ListLoaderItemsChanged(this.items.value))
    }

    /**
     * Returns a new list, so callers can change it without touching the loader's state.
     */
    fun getItemsCopy(): List<ModelItem<Q>> {
        return items.value.toMutableList()
    }
}
