package com.zalsanex.zalsanex.ui.fragments.lists

import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.ListEntry
import com.zalsanex.api.model.ListUpdateEntry
import com.zalsanex.api.model.ListUpdateEntryForm

/**
 * Wrapper model around list entries.
 *
 * The goal of this class is to keep track of the modifications performed on a list entries, so that
 * the user can edit a list incrementally.
 */
class ListEntriesContainer {
    // Holds list entries after fetching full list.
    private var _mListEntries: MutableList<ListEntry> = mutableListOf()

    // Holds preview list entries after fetching list menu preview entries
    var previewEntries: List<ListEntry> = listOf()

    /**
     * Returns the list entries, or the preview entries until the full list has been set.
     *
     * The return type is a [List] because we want to make sure the interaction is only by
     * [insertListEntry], [moveItem], [remove] and [updateEntry]
     * to ensure changes could be tracked in [listEntryUpdates].
     */
    var listEntries: List<ListEntry>
        get() = if (hasFullList) _mListEntries else previewEntries
        set(value) {
            // Set before copying so the getter switches from preview entries to this list from now
            // on.
            hasFullList = true
            _mListEntries = value.toMutableList()
            // Film ids are only added here, never cleared, so ids from an earlier assignment still
            // block inserting those films.
            _mListEntries.forEach {
                filmIds.add(it.film.id)
            }
        }
    private var hasFullList: Boolean = false
    private val filmIds: MutableSet<String> = mutableSetOf()
    private val filmIdsToRemove: MutableSet<String> = mutableSetOf()
    private var _mListEntryUpdates: MutableList<ListUpdateEntry> = mutableListOf()

    // Changes made to the entries, in the order they were made.
    val listEntryUpdates: List<ListUpdateEntry>
        get() = _mListEntryUpdates

    // List of entries for a list that is being created.
    val listCreateEntries: List<ListUpdateEntryForm>
        get() {
            // Built from the current entries, not from the tracked updates.
            return _mListEntries.mapIndexed { index, it ->
                // Note: index + 1 because positions start from 1.
                ListUpdateEntryForm(it.film.id, index + 1, it.notesLbml, it.containsSpoilers)
            }
        }

    fun insertListEntry(listEntry: ListEntry, index: Int): Boolean {
        val safePosition = when {
            // Out-of-range indexes are clamped for the local list, but the recorded update keeps
            // the raw index, so the two can differ.
            index < 0 -> 0
            index > _mListEntries.size -> _mListEntries.size
            else -> index
        }
        // A film already in the list is rejected and nothing is recorded.
        return if (filmIds.contains(listEntry.film.id)) {
            false
        } else {
            // Re-adding a film deleted earlier in this session takes it off the pending removals.
            filmIdsToRemove.remove(listEntry.film.id)
            filmIds.add(listEntry.film.id)
            _mListEntryUpdates.add(
                ListUpdateEntry(
                    film = listEntry.film.id,
                    notes = listEntry.notesLbml,
                    containsSpoilers = listEntry.containsSpoilers,
                    action = ListUpdateEntry.Action.ADD,
                    newPosition = index
                )
            )
            _mListEntries.add(safePosition, listEntry)
            true
        }
    }

    fun remove(index: Int): Boolean {
        return if (index >= 0 && index < _mListEntries.size) {
            // Recorded before removal so the update refers to the index as it was when the change
            // was made.
            _mListEntryUpdates.add(
                ListUpdateEntry(
                    action = ListUpdateEntry.Action.DELETE,
                    position = index
                )
            )
            val deletedFilm = _mListEntries.removeAt(index)
            filmIds.remove(deletedFilm.film.id)
            filmIdsToRemove.add(deletedFilm.film.id)
            true
        } else {
            false
        }
    }

    fun moveItem(atIndex: Int, toIndex: Int): Boolean {
        return if (atIndex < 0 || atIndex >= _mListEntries.size) {
            false
        } else {
            val normalizedToIndex = when {
                toIndex < 0 -> 0
                // The target is clamped to the last index because the list is one shorter after
                // the item is taken out; for example, moving index 0 of three entries to 5 puts it
                // at 2.
                toIndex >= _mListEntries.size -> _mListEntries.size - 1
                else -> toIndex
            }
            val item = _mListEntries.removeAt(atIndex)
            _mListEntries.add(normalizedToIndex, item)
            _mListEntryUpdates.add(
                ListUpdateEntry(
                    action = ListUpdateEntry.Action.UPDATE,
                    position = atIndex,
                    newPosition = normalizedToIndex
                )
            )
            true
        }
    }

    fun updateEntry(entry: ListEntry, atIndex: Int) {
        // Invalid indexes are ignored silently, unlike the other edits, which return false.
        if (atIndex in 0 until _mListEntries.size) {
            _mListEntries[atIndex] = entry
            _mListEntryUpdates.add(
                ListUpdateEntry(
                    action = ListUpdateEntry.Action.UPDATE,
                    position = atIndex,
                    notes = entry.notesLbml,
                    containsSpoilers = entry.containsSpoilers
                )
            )
        }
    }

    fun indexOfFilm(filmSummary: FilmSummary): Int {
        // To avoid iterating the list if not necessary.
        return if (!filmIds.contains(filmSummary.id)) -1 else {
            // The set only rules out absent films quickly; a hit still needs a scan for the
            // position.
            _mListEntries.indices.firstOrNull { _mListEntries[it].film.id == filmSummary.id } ?: -1
        }
    }
}
