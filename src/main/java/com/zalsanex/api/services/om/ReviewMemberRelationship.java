/*
 * Lists the three kinds of link a member can have with a review.
 */
package com.zalsanex.api.services.om;

public enum ReviewMemberRelationship {
	Ignore,
	Owner,
	Liked
}
