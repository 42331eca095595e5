/*
 * Stories list whose filter can be changed while it runs. The first StoriesRequester's builder is
 * copied and saved as the original. updateRequest puts a copy of a new builder into the requester
 * and reloads, and resetRequest switches back to the saved original.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import com.zalsanex.api.model.StorySummary
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse
import com.zalsanex.zalsanex.api.requester.Requester
import com.zalsanex.zalsanex.api.requester.StoriesRequester
import com.zalsanex.zalsanex.model.filter.builder.StoriesRequestBuilder

class StoriesPaginatingViewModel : PaginatingViewModel<StorySummary, AbstractPaginatedResponse.StoriesResponse>() {
    private var originalRequest: StoriesRequestBuilder? = null

    /**
     * Throws if no requester is set or if it is not a StoriesRequester, so setRequester must come
     * first.
     */
    private val storiesRequester: StoriesRequester
        get() = (requester as? StoriesRequester) ?: error("StoriesRequester not set")

    val currentRequest: StoriesRequestBuilder
        get() = storiesRequester.builder

    override fun setRequester(requester: Requester<AbstractPaginatedResponse.StoriesResponse>) {
        if (this.requester == null) {
            super.setRequester(requester)
            if (originalRequest == null && requester is StoriesRequester) {
                originalRequest = requester.builder.copy()
            }
        }
    }

    fun updateRequest(newRequest: StoriesRequestBuilder) {
        if (currentRequest == newRequest) {
            return
        }
        // The copy stops later changes to the caller's builder from altering the active request.
        storiesRequester.builder = newRequest.copy()
        reload()
    }

    fun resetRequest() {
        if (currentRequest == originalRequest) {
            return
        }
        originalRequest?.let(::updateRequest)
    }
}
