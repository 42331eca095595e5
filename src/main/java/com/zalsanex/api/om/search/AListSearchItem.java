/*
 * Holds a list summary as a scored search result; the score is passed to the superclass and the
 * list is kept in a single mutable field.
 */
package com.zalsanex.api.om.search;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.zalsanex.api.om.AListSummary;
import com.zalsanex.api.services.om.SearchResultType;

/**
 * This is the logical subtype name that Jackson records for this class in polymorphic JSON.
 */
@JsonTypeName("ListSearchItem")
public class AListSearchItem extends AAbstractSearchItem {
	
	private AListSummary list;
	
	@Override
	public SearchResultType getType() {
		return super.getType();
	}

	/** Default constructor */
	public AListSearchItem() {}
	
	/**
	 * Create search result with the given weighting
	 * @param score
	 */
	public AListSearchItem(final AListSummary list, final float score) {
		super(score);
		this.list = list;
	}

	public AListSummary getList() {
		return list;
	}

	public void setList(final AListSummary list) {
		this.list = list;
	}
	
}
