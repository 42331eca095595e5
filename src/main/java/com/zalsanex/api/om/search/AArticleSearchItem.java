/*
 * Wraps a news item as one scored search result, keeping the item in this class and passing its
 * score to the shared search-item superclass.
 */
package com.zalsanex.api.om.search;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.zalsanex.api.om.ANewsItem;
import com.zalsanex.api.services.om.SearchResultType;

/**
 * Jackson writes and reads this name as the subtype identifier, so it must stay unique among the
 * search item classes.
 */
@JsonTypeName("ArticleSearchItem")
public class AArticleSearchItem extends AAbstractSearchItem {
	private ANewsItem article;
	
	@Override
	public SearchResultType getType() {
		return super.getType();
	}
	
	/** Default constructor */
	public AArticleSearchItem() {}

	/**
	 * Create search result with the given weighting
	 * @param score
	 */
	public AArticleSearchItem(final ANewsItem article, final float score) {
		super(score);
		this.article = article;
	}

	public ANewsItem getArticle() {
		return article;
	}

	public void setArticle(final ANewsItem article) {
		this.article = article;
	}
	
}
