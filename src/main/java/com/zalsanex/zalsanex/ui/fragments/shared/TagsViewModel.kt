/*
 * Holds the current tag list and sends a TagsReplaced event whenever the whole list is assigned.
 */
package com.zalsanex.zalsanex.ui.fragments.shared

import androidx.lifecycle.ViewModel

import com.jakewharton.rxrelay2.PublishRelay
import com.zalsanex.api.model.Tag

import io.reactivex.Observable

class TagsViewModel : ViewModel() {
    private val _tags = mutableListOf<Tag>()
    /**
     * PublishRelay replays nothing, so subscribers get only changes made after they subscribe.
     */
    private val _tagsChangeEvents = PublishRelay.create<TagsChange>()

    var tags : List<Tag>
        get() = _tags
        set(tags) {
            // The elements are copied in before the event fires, so subscribers read the new
            // contents.
            _tags.clear()
            _tags.addAll(tags)
            _tagsChangeEvents.accept(TagsChange.TagsReplaced())
        }
    val tagsChangeEvents : Observable<TagsChange>
        get() = _tagsChangeEvents

    sealed class TagsChange {
        class TagsReplaced : TagsChange()
    }
}
