package com.zalsanex.zalsanex.ui.fragments.member

import com.zalsanex.api.model.MemberSummary
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse

/**
 * ViewModel for [MembersRequest] paginated responses.
 */
class MembersPaginatingViewModel : PaginatingViewModel<MemberSummary, AbstractPaginatedResponse.MembersResponse>()
