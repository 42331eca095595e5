/*
 * Wraps a contributor as one scored search result: the score goes to the superclass constructor
 * and the contributor is held here, and a no-arg constructor and setter let Jackson fill an empty
 * instance.
 */
package com.zalsanex.api.om.search;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.zalsanex.api.om.AContributor;
import com.zalsanex.api.services.om.SearchResultType;

@JsonTypeName("ContributorSearchItem")
public class AContributorSearchItem extends AAbstractSearchItem {
	
	private AContributor contributor;
	
	/**
	 * Delegates unchanged to the superclass version.
	 */
	@Override
	public SearchResultType getType() {
		return super.getType();
	}

	/** Default constructor */
	public AContributorSearchItem() {}
	
	/**
	 * Create search result with the given weighting
	 * @param score
	 */
	public AContributorSearchItem(final AContributor contributor, final float score) {
		super(score);
		this.contributor = contributor;
	}

	public AContributor getContributor() {
		return contributor;
	}

	public void setContributor(final AContributor contributor) {
		this.contributor = contributor;
	}
	
}
