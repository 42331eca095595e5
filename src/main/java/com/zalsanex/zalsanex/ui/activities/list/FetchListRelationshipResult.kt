/*
 * Fetches the relationship for the view model's own list id as a Result.
 */
package com.zalsanex.zalsanex.ui.activities.list

import com.zalsanex.api.model.ListRelationship

internal suspend fun ListViewModel.fetchListRelationshipResult(): Result<ListRelationship> =
    fetchListRelationship(this@fetchListRelationshipResult.listId)
