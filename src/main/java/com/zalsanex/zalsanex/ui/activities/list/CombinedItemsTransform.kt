/*
 * Builds the list screen's adapter items from one array of latest values, read by fixed position:
 * os[0] is the list results, os[1] the entries, os[2] the revealed spoiler entry ids, and so on up
 * to os[10]. Without results it emits an empty list. Otherwise it emits a header, likes and tags
 * item, then one item per entry in the chosen display mode with ads mixed in, and after that an
 * optional shuffle button and loading marker. It reads viewModel.shuffle and the current member on
 * each call, so changes to those appear only with the next combined value.
 */
package com.zalsanex.zalsanex.ui.activities.list

import com.zalsanex.api.model.ListEntry
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.canICustomiseBackdrop
import com.zalsanex.zalsanex.helpers.myRelationship
import com.zalsanex.zalsanex.helpers.insertEvery
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.item.ListFragmentAdapter
import com.zalsanex.zalsanex.util.showAds

import kotlinx.coroutines.flow.FlowCollector

class CombinedItemsTransform(
    private val viewModel: ListViewModel,
) {
    suspend operator fun invoke(
        collector: FlowCollector<List<ListFragmentAdapter.Item>>,
        os: Array<Any?>,
    ) {
        // A null first value, or one that is not ListResults, gives an empty item list, and that
        // empty list is still emitted below.
        val results = os[0] as? ListViewModel.ListResults
        val items: List<ListFragmentAdapter.Item> = if (results == null) {
            emptyList()
        } else {
            val my = results.list
            val statistics = results.statistics
            val myRelationship = results.relationship
            // Positions 1 to 8 and 10 are cast with as, so a value of another type there throws
            // ClassCastException. Elements of the wrong type inside the entry list or the id set
            // are dropped by filterIsInstance instead.
            val entries = (os[1] as List<*>).filterIsInstance<ListEntry>()
            val revealedSpoilerEntryIds = (os[2] as Set<*>).filterIsInstance<String>()
            val displayMode = os[3] as ListViewModel.DisplayMode
            val showFilm = os[4] as Boolean
            val hideDateForThisList = os[5] as Boolean
            val total = os[6] as Int
            val index = os[7] as Int
            val basePosition = os[8] as Int
            // Only nullness matters here: any non-null value adds the Loading item at the end.
            val loading = os[9]

            val viewMenuFilms = os[10] as Boolean

            val film = entries.firstOrNull()?.film
            // Only the first entry decides the header backdrop; with no entries film is null and
            // this is false.
            val firstFilmWithBackdrop = film?.canICustomiseBackdrop == true

            buildList {
                add(
                    ListFragmentAdapter.Item.Header(
                        list = my,
                        showFilmCustomBackdrop = firstFilmWithBackdrop,
                        includeBackdropUnderHeader = displayMode == ListViewModel.DisplayMode.Poster,
                        showFilm = showFilm
                    )
                )
                add(
                    ListFragmentAdapter.Item.Likes(
                        list = my,
                        statistics = statistics,
                        myRelationship = myRelationship,
                        hideDateForThisList = hideDateForThisList,
                        index = index,
                        basePosition = basePosition,
                        total = total
                    )
                )
                add(ListFragmentAdapter.Item.Tags(my.tags2))
                // With no entries the list stops after Tags, so neither the shuffle button nor the
                // Loading item appears, even when loading is non-null.
                if (entries.isNotEmpty()) {
                    addAll(
                        entries
                            .map { entry ->
                                val watched =
                                    viewMenuFilms &&
                                            entry.film.myRelationship?.watched == true
                                // Spoilers stay flagged until the entry id is in the revealed set;
                                // this flag reaches only the Detail rows, and Poster items ignore
                                // it.
                                val hasSpoilers =
                                    entry.containsSpoilers == true &&
                                            entry.entryId !in revealedSpoilerEntryIds
                                when (displayMode) {
                                    ListViewModel.DisplayMode.Poster ->
                                        ListFragmentAdapter.Item.Poster(
                                            list = my,
                                            entry = entry,
                                            watched = watched
                                        )

                                    ListViewModel.DisplayMode.DetailRow -> ListFragmentAdapter.Item.Detail(
                                        list = my,
                                        entry = entry,
                                        watched = watched,
                                        hasSpoilers = hasSpoilers
                                    )
                                }
                            }
                            .let { entriesWithAds ->
                                // Ads go in every 20 entries unless the owner or the current member hides them
                                if (my.owner.hideAdsInContent) {
                                    entriesWithAds
                                } else {
                                    val currentMember =
                                        CurrentMemberManager.currentMember
                                    // With no current member ads are inserted, as they are for a
                                    // member whose showAds returns true.
                                    if (currentMember == null || currentMember.showAds()) {
                                        entriesWithAds.insertEvery(
                                            interval = 20,
                                            skipFirst = false,
                                            transform = { ListFragmentAdapter.Item.Ad }
                                        )
                                    } else {
                                        entriesWithAds
                                    }
                                }
                            }
                    )
                    if (viewModel.shuffle) {
                        add(
                            ListFragmentAdapter.Item.Button(
                                identifier = "SHUFFLE_BUTTON_ID",
                                title = R.string.shuffle_again
                            )
                        )
                    }
                    if (loading != null) {
                        add(ListFragmentAdapter.Item.Loading)
                    }
                }
            }
        }
        // Each call emits exactly one list.
        collector.emit(items)
    }
}
