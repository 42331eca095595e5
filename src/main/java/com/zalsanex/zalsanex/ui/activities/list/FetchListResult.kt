/*
 * Fetches the list for the view model's own list id as a Result.
 */
package com.zalsanex.zalsanex.ui.activities.list

import com.zalsanex.api.model.List

internal suspend fun ListViewModel.fetchListResult(): Result<List> =
    fetchList(this@fetchListResult.listId)
