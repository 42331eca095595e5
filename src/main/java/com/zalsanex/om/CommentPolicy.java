package com.zalsanex.om;

/**
 * Who may comment on a member's list, review or story.
 */
public enum CommentPolicy {
    /**
     * Ordered from widest to narrowest audience: anyone, then friends, then only the owner.
     */
    Anyone,
    Friends,
    You
}
