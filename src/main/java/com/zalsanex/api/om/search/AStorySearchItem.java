/*
 * Holds a story summary as one scored search result, keeping the summary here while the score is
 * handed to the superclass constructor.
 */
package com.zalsanex.api.om.search;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.zalsanex.api.om.AStorySummary;
import com.zalsanex.api.services.om.SearchResultType;

/**
 * Jackson uses this name to tag and resolve the subtype when search items are read or written
 * polymorphically.
 */
@JsonTypeName("StorySearchItem")
public class AStorySearchItem extends AAbstractSearchItem {
	
	private AStorySummary story;
	
	@Override
	public SearchResultType getType() {
		return super.getType();
	}

	/** Default constructor */
	public AStorySearchItem() {}
	
	/**
	 * Create search result with the given weighting
	 * @param score
	 */
	public AStorySearchItem(final AStorySummary story, final float score) {
		super(score);
		this.story = story;
	}

	public AStorySummary getStory() {
		return story;
	}

	public void setStory(final AStorySummary story) {
		this.story = story;
	}
	
}
