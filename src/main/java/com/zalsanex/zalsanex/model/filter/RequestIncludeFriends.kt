/*
 * Adds an optional include-friends setting on top of RequestMember.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.api.model.IncludeFriends

interface RequestIncludeFriends: RequestMember {

    var includeFriends: IncludeFriends?

}
