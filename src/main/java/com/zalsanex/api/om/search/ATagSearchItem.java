/*
 * Wraps a tag as one scored search result; the tag lives in this class and the float score is
 * passed to the superclass constructor.
 */
package com.zalsanex.api.om.search;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.zalsanex.api.om.ATag;
import com.zalsanex.api.services.om.SearchResultType;

@JsonTypeName("TagSearchItem")
public class ATagSearchItem extends AAbstractSearchItem {
	
	private ATag tag;
	
	@Override
	public SearchResultType getType() {
		return super.getType();
	}

	/** Default constructor */
	public ATagSearchItem() {}
	
	/**
	 * Create search result with the given weighting
	 * @param score
	 */
	public ATagSearchItem(final ATag tag, final float score) {
		super(score);
		this.tag = tag;
	}

	public ATag getTag() {
		return tag;
	}

	/**
	 * Used after the no-arg constructor to fill in the tag, such as during Jackson
	 * deserialization.
	 */
	public void setTag(final ATag tag) {
		this.tag = tag;
	}
	
}
