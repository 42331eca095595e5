package com.zalsanex.zalsanex.api.extensions

import com.zalsanex.api.model.SearchResultType

/** The text stored for this type in the search_terms table (as Converters writes it). */
fun SearchResultType.inRoomRepresentation(): String = name
