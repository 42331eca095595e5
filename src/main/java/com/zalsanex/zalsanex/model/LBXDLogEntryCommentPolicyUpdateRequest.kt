/*
 * Request body for a log entry's comment policy; commentPolicy is written even when null, and as a
 * plain class it compares by reference.
 */
package com.zalsanex.zalsanex.model

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.zalsanex.om.CommentPolicy

class LBXDLogEntryCommentPolicyUpdateRequest(
    @JsonProperty("commentPolicy") @JsonInclude(JsonInclude.Include.ALWAYS) var commentPolicy: CommentPolicy?
)
