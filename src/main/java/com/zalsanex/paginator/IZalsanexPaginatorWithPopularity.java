package com.zalsanex.paginator;

import com.zalsanex.om.PopularityPeriod;

/**
 * A paginator that can also sort by popularity over a period, optionally among friends only.
 */
public interface IZalsanexPaginatorWithPopularity extends IZalsanexPaginator {

	public void setPopularityPeriod(PopularityPeriod period);

	/**
	 * When true, popularity is counted among the member's friends only.
	 */
	public void setSortOrderWithFriends(boolean withFriends);
}
