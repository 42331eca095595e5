/*
 * Base class for search results, which Jackson reads as one of the nine listed subclasses. Each
 * result carries a float score.
 */
package com.zalsanex.api.om.search;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.zalsanex.api.services.om.SearchResultType;

/**
 * One search result; the "type" property names the subtype and is kept readable through getType.
 */
@JsonSubTypes({
		// A new result subclass needs an entry in this list so Jackson can map its type value to
		// it when reading.
		@JsonSubTypes.Type(value = AArticleSearchItem.class),
		@JsonSubTypes.Type(value = AContributorSearchItem.class),
		@JsonSubTypes.Type(value = AFilmSearchItem.class),
		@JsonSubTypes.Type(value = AListSearchItem.class),
		@JsonSubTypes.Type(value = AMemberSearchItem.class),
		@JsonSubTypes.Type(value = APodcastSearchItem.class),
		@JsonSubTypes.Type(value = AReviewSearchItem.class),
		@JsonSubTypes.Type(value = AStorySearchItem.class),
		@JsonSubTypes.Type(value = ATagSearchItem.class)
})
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type", visible = true)
public abstract class AAbstractSearchItem {

	private SearchResultType type;
	/**
	 * The weighting of this result among the others.
	 */
	private float score;

	// Used by Jackson. The score starts at 0 and the type at null until they are filled.
	public AAbstractSearchItem() {}

	// Sets only the score. The type stays null until Jackson or setType fills it.
	public AAbstractSearchItem(final float score) {
		this.score = score;
	}

	public SearchResultType getType() {
		return type;
	}

	public void setType(final SearchResultType type) {
		this.type = type;
	}

	public float getScore() {
		return score;
	}

	public void setScore(final float score) {
		this.score = score;
	}
}
