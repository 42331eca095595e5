/*
 * Holds a member summary as one scored search result, storing the summary here and forwarding the
 * score to the superclass constructor.
 */
package com.zalsanex.api.om.search;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.zalsanex.api.om.AMemberSummary;
import com.zalsanex.api.services.om.SearchResultType;

@JsonTypeName("MemberSearchItem")
public class AMemberSearchItem extends AAbstractSearchItem {
	
	private AMemberSummary member;
	
	@Override
	public SearchResultType getType() {
		return super.getType();
	}

	/** Default constructor */
	public AMemberSearchItem() {}
	
	/**
	 * Create search result with the given weighting
	 * @param score
	 */
	public AMemberSearchItem(final AMemberSummary member, final float score) {
		// The superclass receives the score first, as Java requires for a super call, before the
		// member is assigned.
		super(score);
		this.member = member;
	}

	public AMemberSummary getMember() {
		return member;
	}

	public void setMember(final AMemberSummary member) {
		this.member = member;
	}
	
}
