/*
 * Names the search result kinds, with All as a value beside them.
 */
package com.zalsanex.api.services.om;

public enum SearchResultType
{
	All,
	ContributorSearchItem,
	FilmSearchItem,
	ListSearchItem,
	MemberSearchItem,
	ReviewSearchItem,
	TagSearchItem,
	StorySearchItem,
	ArticleSearchItem,
	PodcastSearchItem
}
