/*
 * Wraps an AMember as a CurrentMember; equality comes from the wrapped member.
 */
package com.zalsanex.zalsanex.api.client

import com.zalsanex.api.om.AMember

data class Member(val member: AMember) : CurrentMember()
