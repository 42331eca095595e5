/*
 * Paginates log entries with the base defaults, without the diary model's custom loader.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse

class LogEntriesPaginatingViewModel : PaginatingViewModel<FilmLogEntry, AbstractPaginatedResponse.LogEntriesResponse>()
