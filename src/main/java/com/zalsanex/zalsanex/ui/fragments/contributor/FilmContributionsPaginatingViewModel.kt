/*
 * Pages through a person's film contributions, and also works out watch, like, film-count and
 * percent-watched figures from each response. The view model creates four mutable LiveData holders
 * and passes the same instances to its Loader. It exposes them read-only, so only the loader
 * writes to them. Relationship changes go from the view model to the loader. The loader rebuilds
 * the item list with one film's relationship replaced and publishes the new list.
 */
package com.zalsanex.zalsanex.ui.fragments.contributor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.zalsanex.api.model.ContributionType
import com.zalsanex.api.model.FilmContribution
import com.zalsanex.api.model.FilmRelationship
import com.zalsanex.zalsanex.api.extensions.updateMyRelationship
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse.FilmContributionsResponse
import com.zalsanex.zalsanex.ui.fragments.member.ModelItem
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemValue
import com.zalsanex.zalsanex.ui.fragments.member.PaginatingLoader
import com.zalsanex.zalsanex.ui.fragments.member.PaginatingViewModel

class FilmContributionsPaginatingViewModel(
    private val _watches: MutableLiveData<Int> = MutableLiveData(),
    private val _likes: MutableLiveData<Int> = MutableLiveData(),
    private val _totalFilmCount: MutableLiveData<Int> = MutableLiveData(),
    private val _percentWatched: MutableLiveData<Int> = MutableLiveData()
) :
    PaginatingViewModel<FilmContribution, FilmContributionsResponse>(
        Loader(
            _watches,
            _likes,
            _totalFilmCount,
            _percentWatched
        )
    ) {

    val watches: LiveData<Int> = _watches
    val likes: LiveData<Int> = _likes
    val totalFilmCount: LiveData<Int> = _totalFilmCount
    val percentWatched: LiveData<Int> = _percentWatched

    var currentVisibleItem: Int = 0

    /**
     * The cast gives null when the loader is any other PaginatingLoader, and then the call does
     * nothing.
     */
    fun updateFilmRelationship(filmId: String, filmRelationship: FilmRelationship) {
        (loader as? Loader)?.updateFilmRelationship(filmId, filmRelationship)
    }

    class Loader(
        private val watches: MutableLiveData<Int>,
        private val likes: MutableLiveData<Int>,
        private val totalFilmCount: MutableLiveData<Int>,
        private val percentWatched: MutableLiveData<Int>
    ) :
        PaginatingLoader<FilmContribution, FilmContributionsResponse>() {

        fun updateFilmRelationship(filmId: String, filmRelationship: FilmRelationship) {
            val newList = mutableListOf<ModelItem<FilmContribution>>()
            var firstItem = -1
            // Only the first value item whose film id matches is replaced, because firstItem stops
            // further matches. Later items with the same film and non-value items are copied
            // unchanged. A film whose relationships are null keeps null.
            items.value?.forEachIndexed { index, modelItem ->
                if (firstItem < 0 && modelItem is ModelItemValue<*> && (modelItem as ModelItemValue<FilmContribution>).value.film.id == filmId) {
                    newList.add(
                        modelItem.copy(
                            value = modelItem.value.copy(
                                film = modelItem.value.film.copy(relationships = modelItem.value.film.relationships?.updateMyRelationship(
                                    filmRelationship
                                ))
                            )
                        )
                    )
                    firstItem = index
                } else {
                    newList.add(modelItem)
                }
            }
            // With no match, items is not reassigned, so observers get no new emission.
            if (firstItem == -1) {
                return
            }

            // Send the update down to the list
            items.value = newList
        }

        override fun handleResponseBody(body: FilmContributionsResponse?) {
            super.handleResponseBody(body)

            body?.run {
                // A response without metadata or relationships leaves the four figures at their
                // previous values. The page itself has already been handled by super.
                val metaData = value.metadata ?: return
                val relationships = value.relationships ?: return

                val filmCountsByCategory = hashMapOf<ContributionType, Int>()

                // Builds a map from contribution type to filteredFilmCount. Metadata with a null
                // type is skipped. If a type appears twice, the later entry overwrites the earlier
                // one.
                metaData.forEach { metadata ->
                    metadata.type?.run type@{
                        metadata.data.totalFilmCount.run {
                            filmCountsByCategory[this@type] =
                                metadata.data.filteredFilmCount
                        }
                    }
                }

                // Every relationship whose type has a non-zero count in the map overwrites all
                // four figures, so the last match in the response wins. Types missing from the map
                // are ignored.
                relationships.forEach { rel ->
                    (rel.relationships ?: listOf()).forEach { filmContribRelationship ->
                        filmCountsByCategory[filmContribRelationship.type]?.run totalCount@{
                            // Skipping a zero count keeps the percentage division below from
                            // dividing by zero.
                            if (this@totalCount == 0) {
                                return@totalCount
                            }
                            watches.value = filmContribRelationship.relationship.counts.watches
                            likes.value = filmContribRelationship.relationship.counts.likes
                            totalFilmCount.value = this@totalCount
                            // This uses integer arithmetic, so the result truncates. For example,
                            // 7 watches of 30 films gives 700 / 30 = 23.
                            percentWatched.value = ((filmContribRelationship.relationship.counts.watches * 100) / this@totalCount)
                        }
                    }
                }

            }


        }

        /**
         * Ads are allowed only when the base class allows them and the list already holds items. A
         * null list counts as empty.
         */
        override fun shouldInsertAds(): Boolean {
            return super.shouldInsertAds() && items.value?.isNotEmpty() ?: false
        }


    }

}
