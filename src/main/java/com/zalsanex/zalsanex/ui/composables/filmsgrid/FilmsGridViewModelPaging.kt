package com.zalsanex.zalsanex.ui.composables.filmsgrid

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.zalsanex.zalsanex.model.filter.builder.FilmsRequestBuilder
import com.zalsanex.zalsanex.services.CurrentMemberManager
import kotlinx.coroutines.flow.Flow

/**
 * Pages of the films [requestBuilder] asks for, each with the signed-in member's relationship to
 * the film; cached in the view model so a configuration change keeps the loaded pages.
 */
class FilmsGridViewModelPaging(private val requestBuilder: FilmsRequestBuilder) : ViewModel() {

    val pagingFlow: Flow<PagingData<FilmProductionRelationship>> =
        Pager(PagingConfig(pageSize = PAGE_SIZE)) {
            // The member id is read each time a paging source is made, that is, on every
            // invalidation. With no member signed in it is empty.
            FilmsGridPagingSource(requestBuilder, CurrentMemberManager.memberId.orEmpty())
        }.flow.cachedIn(viewModelScope)

    class Factory(private val requestBuilder: FilmsRequestBuilder) : ViewModelProvider.Factory {
        // The cast holds only when this factory is asked for FilmsGridViewModelPaging.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            FilmsGridViewModelPaging(requestBuilder) as T
    }

    private companion object {
        /**
         * 40 films per page. Paging's default first load is three pages, which is 120 films.
         */
        const val PAGE_SIZE = 40
    }
}
