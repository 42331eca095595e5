package com.zalsanex.zalsanex.ui.activities.list

import com.zalsanex.api.model.ListRelationship

/** Passes a loaded list relationship to the list screen. */
class ListRelationshipLoadedCallback(
    val activity: ListActivity
) : (ListRelationship) -> Any? {

    /**
     * The relationship is forwarded unchanged, and the handler's result is returned to the caller.
     */
    override fun invoke(relationship: ListRelationship): Any? {
        return ListActivity.`onListRelationshipLoaded$lambda$65`(activity, relationship)
    }
}
