/*
 * Adds tagger, tagger-friends and tag code settings on top of RequestIncludeFriends.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.api.model.IncludeFriends

interface RequestTaggedBy : RequestIncludeFriends {
    var taggerId: String?
    var includeTaggerFriends: IncludeFriends?
    var tagCode: String?
}
