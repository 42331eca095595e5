/*
 * Wraps a log entry as a scored review search result: the entry is kept in this class and the
 * score goes to the superclass constructor.
 */
package com.zalsanex.api.om.search;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.zalsanex.api.om.ALogEntry;
import com.zalsanex.api.services.om.SearchResultType;

@JsonTypeName("ReviewSearchItem")
public class AReviewSearchItem extends AAbstractSearchItem {
	
	private ALogEntry review;

	/**
	 * Adds nothing to the superclass behaviour and simply returns whatever the superclass reports.
	 */
	@Override
	public SearchResultType getType() {
		return super.getType();
	}

	/** Default constructor */
	public AReviewSearchItem() {}
	
	/**
	 * Create search result with the given weighting
	 * @param score
	 */
	public AReviewSearchItem(final ALogEntry review, final float score) {
		super(score);
		this.review = review;
	}

	public ALogEntry getReview() {
		return review;
	}

	public void setReview(final ALogEntry review) {
		this.review = review;
	}

}
