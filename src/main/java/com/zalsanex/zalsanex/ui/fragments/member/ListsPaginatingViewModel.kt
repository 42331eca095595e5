/*
 * Paginates list summaries, relying on the base view model's default loader.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import com.zalsanex.api.model.ListSummary
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse

class ListsPaginatingViewModel : PaginatingViewModel<ListSummary, AbstractPaginatedResponse.ListsResponse>()
