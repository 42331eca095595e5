/*
 * Holds four independent flags on a relationship to a member: following, followed by, blocking and
 * blocked by.
 */
package com.zalsanex.api.om;

import java.io.Serializable;

public class AMemberRelationship implements APIConstants, Serializable {

	/**
	 * All four are primitive booleans that read false until set. No setter changes another, so
	 * setting blocking, for example, leaves following as it was.
	 */
	private boolean following;
	private boolean followedBy;
	private boolean blocking;
	private boolean blockedBy;

	public boolean isFollowing() {
		return following;
	}

	public void setFollowing(boolean following) {
		this.following = following;
	}

	public boolean isFollowedBy() {
		return followedBy;
	}

	public void setFollowedBy(boolean followedBy) {
		this.followedBy = followedBy;
	}

	public boolean isBlocking() {
		return blocking;
	}

	public void setBlocking(boolean blocking) {
		this.blocking = blocking;
	}

	public boolean isBlockedBy() {
		return blockedBy;
	}

	public void setBlockedBy(boolean blockedBy) {
		this.blockedBy = blockedBy;
	}

}
