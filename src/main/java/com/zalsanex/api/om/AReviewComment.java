package com.zalsanex.api.om;

import com.fasterxml.jackson.annotation.JsonTypeName;

import java.io.Serializable;

/**
 * A Comment relating to a {@link ALogEntry LogEntry}.
 */
@JsonTypeName("ReviewComment")
public class AReviewComment extends AAbstractComment implements Serializable {

	/**
	 * The JSON type name ReviewComment marks this subtype for Jackson polymorphic handling.
	 */
	public AReviewComment() {
		super();
	}

	/**
	 * the review the comment relates to
	 */
	private ALogEntryIdentifier review;

	/**
	 * Delegates to the parent with no change in behaviour.
	 */
	@Override
	public String getType() {
		return super.getType();
	}

	@Override
	public boolean isBlockedByOwner() {
		return super.isBlockedByOwner();
	}

	public ALogEntryIdentifier getReview() {
		return review;
	}

	public void setReview(ALogEntryIdentifier review) {
		this.review = review;
	}
}
