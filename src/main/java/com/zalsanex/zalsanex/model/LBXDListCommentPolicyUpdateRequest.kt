/*
 * Request body that sets a list's comment policy; ALWAYS inclusion makes Jackson write
 * commentPolicy even when it is null.
 */
package com.zalsanex.zalsanex.model

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.zalsanex.om.CommentPolicy

data class LBXDListCommentPolicyUpdateRequest(
    @JsonProperty("commentPolicy") @JsonInclude(JsonInclude.Include.ALWAYS) var commentPolicy: CommentPolicy?
)
