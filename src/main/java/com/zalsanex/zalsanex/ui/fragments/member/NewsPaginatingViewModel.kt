/*
 * Paginated news list that uses the default loader with no overrides.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import com.zalsanex.api.model.NewsItem
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse

class NewsPaginatingViewModel : PaginatingViewModel<NewsItem, AbstractPaginatedResponse.NewsResponse>()
