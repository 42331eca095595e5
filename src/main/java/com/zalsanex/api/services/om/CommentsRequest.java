/*
 * Holds the query parameters for a paginated comment listing: a sort order and whether deleted
 * comments are included. The nested Sort enum maps each order to the code that apply sends to a
 * paginator. getSort fills in Date when no sort was given, so callers always receive a non-null
 * order.
 */
package com.zalsanex.api.services.om;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zalsanex.om.PopularityPeriod;
import com.zalsanex.paginator.IZalsanexPaginator;
import com.zalsanex.paginator.IZalsanexPaginatorWithPopularity;

import java.util.EnumSet;

import javax.ws.rs.QueryParam;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentsRequest extends AbstractPaginatedRequest<CommentsRequest> implements ISortablePaginatedRequest<CommentsRequest.Sort> {
	@QueryParam("sort")
	private Sort sort;
	@QueryParam("includeDeletions")
	private boolean includeDeletions;

	/*
	 * (non-Javadoc)
	 * @see com.zalsanex.api.services.om.ISortablePaginatedRequest#getSort()
	 */
	@Override
	public Sort getSort() {
		// Replaces a missing sort with Date and stores it, so both a later read and a getSort
		// after setSort(null) yield Date.
		if (sort == null) {
			sort = Sort.Date;
		}

		return sort;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalsanex.api.services.om.ISortablePaginatedRequest#setSort()
	 */
	@Override
	public void setSort(Sort sort) {
		this.sort = sort;
	}

	public boolean isIncludeDeletions() {
		return includeDeletions;
	}

	public void setIncludeDeletions(boolean includeDeletions) {
		this.includeDeletions = includeDeletions;
	}

	public static enum Sort implements SortEnum {
		Date("date"), DateLatestFirst("date-latest-first"), Updates("updates");

		/**
		 * Code passed to the paginator, for example date-latest-first for DateLatestFirst.
		 */
		private String code;

		Sort(String code) {
			this.code = code;
		}

		@Override
		public String getCode() {
			return code;
		}

		@Override
		public EnumSet<SortOrderProperties> getProperties() {
			// Returns a new empty set on each call, so no comment sort carries extra properties.
			return EnumSet.noneOf(SortOrderProperties.class);
		}

		@Override
		public void apply(IZalsanexPaginator paginator) {
			paginator.setSortingOption(getCode());

			// getPeriod returns null for every comment sort, so apply ends after setting the
			// sorting option.
			final PopularityPeriod period = getPeriod();

			if (period != null) {
				if (paginator instanceof IZalsanexPaginatorWithPopularity) {
					IZalsanexPaginatorWithPopularity popularityPaginator = ((IZalsanexPaginatorWithPopularity) paginator);
					popularityPaginator.setPopularityPeriod(period);
					if (this.getProperties().contains(SortOrderProperties.PopularityWithFriends)) {
						popularityPaginator.setSortOrderWithFriends(true);
					}
				} else {
					Log.e("CommentsRequest", "Paginator " + paginator.getClass().getSimpleName() + " does not implement IZalsanexPaginatorWithPopularity, so the API was unable to set the popularity period!");
				}
			}
		}

		@Override
		public PopularityPeriod getPeriod() {
			return null;
		}

	}
}
