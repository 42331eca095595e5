package com.zalsanex.zalsanex.ui.fragments.member

import com.zalsanex.api.om.AMemberSummary
import com.zalsanex.api.services.om.MembersResponse

/**
 * ViewModel for [MembersRequest] paginated responses.
 */
class MembersPaginatingViewModel : PaginatingViewModel<AMemberSummary, MembersResponse>()
