package com.zalsanex.api.services.om;

import com.zalsanex.om.PopularityPeriod;
import com.zalsanex.paginator.IZalsanexPaginator;

import java.util.EnumSet;

/*
 * Paginated requests that can be sorted must have certain fields
 * 
 * @param <F> one of the enum containing all possible sort orders
 */
public interface ISortablePaginatedRequest<F extends ISortablePaginatedRequest.SortEnum> {
	// getter and setter for the sort enum
	F getSort();
	/**
	 * Implementations may supply a default when no sort is set, as FilmsRequest does.
	 */
	void setSort(F sort);
	// common properties of the request
	public enum SortOrderProperties{ PopularityWithFriends, FilmSortOrder, ReviewSortOrder, DiarySortOrder, AuthenticatedMember, Member, FilterDuplicateMembers; }

	// sorting is based on an enumeration which must expose the following methods
	public interface SortEnum {
		/**
		 * Pushes this sort's code and any extra settings onto the paginator.
		 */
		public void apply(IZalsanexPaginator filter);
		/**
		 * Null for sorts that aren't based on popularity.
		 */
		public PopularityPeriod getPeriod();
		public String getCode();
		public EnumSet<SortOrderProperties> getProperties();
	}
}
