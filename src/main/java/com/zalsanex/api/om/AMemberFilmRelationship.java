package com.zalsanex.api.om;

import java.io.Serializable;

/**
 * Outlines a user's relationship to a Film.
 */
public class AMemberFilmRelationship implements APIConstants, Serializable {

	/**
	 * A reduced view of a Zalsanex member, consisting of the member's identifier and their username.
	 */
	private AMemberSummary member;

	/**
	 * A film's relationship to a user. Note: this lists whether the user / film actually have
	 * associations rather than the permission levels for them (i.e. the user may be able to like,
	 * watchlist, review etc. they just can't have done it via the API yet)
	 */
	private AFilmRelationship relationship;

	/**
	 * The reduced member summary identifying whose relationship this is. It may be null until set.
	 */
	public AMemberSummary getMember() {
		return member;
	}

	public void setMember(AMemberSummary member) {
		this.member = member;
	}

	/**
	 * Reports actual associations such as likes or watchlist entries, not what the member is
	 * permitted to do.
	 */
	public AFilmRelationship getRelationship() {
		return relationship;
	}

	public void setRelationship(AFilmRelationship relationship) {
		this.relationship = relationship;
	}
}
