/*
 * Holds a podcast as a scored search result; the podcast uses the same news-item type as the
 * article search item, so the JSON subtype name and field name, not the payload type, tell the two
 * apart.
 */
package com.zalsanex.api.om.search;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.zalsanex.api.om.ANewsItem;
import com.zalsanex.api.services.om.SearchResultType;

@JsonTypeName("PodcastSearchItem")
public class APodcastSearchItem extends AAbstractSearchItem {
	
	private ANewsItem podcast;
	
	@Override
	public SearchResultType getType() {
		return super.getType();
	}

	/** Default constructor */
	public APodcastSearchItem() {}
	
	/**
	 * Create search result with the given weighting
	 * @param score
	 */
	public APodcastSearchItem(final ANewsItem podcast, final float score) {
		super(score);
		this.podcast = podcast;
	}

	public ANewsItem getPodcast() {
		return podcast;
	}

	public void setPodcast(final ANewsItem podcast) {
		this.podcast = podcast;
	}
	
}
