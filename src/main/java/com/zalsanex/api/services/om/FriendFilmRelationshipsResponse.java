/*
 * Paginated response of friends' log-entry relationships with a film, plus two counts that are set
 * separately from the page's items.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.AMemberFilmLogEntryRelationship;

import java.util.List;

public class FriendFilmRelationshipsResponse extends AbstractPaginatedResponse<AMemberFilmLogEntryRelationship> {

	/**
	 * Both counts are 0 until their setters are called; no code here derives them from getItems.
	 */
	private int watchCount;
	private int watchListCount;

	public int getWatchCount() {
		return watchCount;
	}

	public void setWatchCount(int watchCount) {
		this.watchCount = watchCount;
	}

	public int getWatchListCount() {
		return watchListCount;
	}

	public void setWatchListCount(int watchListCount) {
		this.watchListCount = watchListCount;
	}
	
	@Override
	public List<AMemberFilmLogEntryRelationship> getItems() {
		return super.getItems();
	}
}
