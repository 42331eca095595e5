/*
 * The two values that the request classes here accept for memberRelationship, with IsFollowing as
 * their default.
 */
package com.zalsanex.api.services.om;

public enum MemberMemberRelationship {
    IsFollowing,
    IsFollowedBy
}
