/*
 * Describes a paginated film collection request whose main addition is a sort order. The nested
 * Sort enum gives each order a code, an optional popularity period and a set of properties. apply
 * writes these onto a paginator, setting the period and the with-friends flag only when the
 * paginator supports popularity. getSort returns FilmPopularity when no sort is set.
 */
package com.zalsanex.api.services.om;

import android.util.Log;

import com.zalsanex.api.om.ACursor;
import com.zalsanex.api.om.APIConstants;
import com.zalsanex.om.PopularityPeriod;
import com.zalsanex.paginator.IZalsanexPaginator;
import com.zalsanex.paginator.IZalsanexPaginatorWithPopularity;

import java.util.Arrays;
import java.util.EnumSet;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.QueryParam;

public class FilmCollectionRequest extends AbstractPaginatedFilmRequest<FilmCollectionRequest> implements APIFilmRequest, APIConstants, ISortablePaginatedRequest<FilmCollectionRequest.Sort> {

	public static enum Sort implements SortEnum {
		FilmName("name", SortOrderProperties.FilmSortOrder),
		ReleaseDateLatestFirst("release", SortOrderProperties.FilmSortOrder),
		ReleaseDateEarliestFirst("release-earliest", SortOrderProperties.FilmSortOrder),
		AuthenticatedMemberRatingHighToLow("your-rating", SortOrderProperties.FilmSortOrder, SortOrderProperties.AuthenticatedMember),
		AuthenticatedMemberRatingLowToHigh("your-rating-lowest", SortOrderProperties.FilmSortOrder, SortOrderProperties.AuthenticatedMember),
		MemberRatingHighToLow("member-rating", SortOrderProperties.FilmSortOrder, SortOrderProperties.Member),
		MemberRatingLowToHigh("member-rating-lowest", SortOrderProperties.FilmSortOrder, SortOrderProperties.Member),
		AverageRatingHighToLow("rating", SortOrderProperties.FilmSortOrder),
		AverageRatingLowToHigh("rating-lowest", SortOrderProperties.FilmSortOrder),
		FilmDurationShortestFirst("shortest", SortOrderProperties.FilmSortOrder),
		FilmDurationLongestFirst("longest", SortOrderProperties.FilmSortOrder),
		/**
		 * Popularity sorts share codes with their with-friends twins: FilmPopularity and
		 * FilmPopularityWithFriends both send popular with FOREVER, and only the
		 * PopularityWithFriends property makes apply turn on the friends ordering.
		 */
		FilmPopularity("popular", PopularityPeriod.FOREVER, SortOrderProperties.FilmSortOrder),
		FilmPopularityThisWeek("week", PopularityPeriod.WEEK, SortOrderProperties.FilmSortOrder),
		FilmPopularityThisMonth("month", PopularityPeriod.MONTH, SortOrderProperties.FilmSortOrder),
		FilmPopularityThisYear("year", PopularityPeriod.YEAR, SortOrderProperties.FilmSortOrder),
		FilmPopularityWithFriends("popular", PopularityPeriod.FOREVER, SortOrderProperties.FilmSortOrder, SortOrderProperties.PopularityWithFriends),
		FilmPopularityWithFriendsThisWeek("week", PopularityPeriod.WEEK, SortOrderProperties.FilmSortOrder, SortOrderProperties.PopularityWithFriends),
		FilmPopularityWithFriendsThisMonth("month", PopularityPeriod.MONTH, SortOrderProperties.FilmSortOrder, SortOrderProperties.PopularityWithFriends),
		FilmPopularityWithFriendsThisYear("year", PopularityPeriod.YEAR, SortOrderProperties.FilmSortOrder, SortOrderProperties.PopularityWithFriends);
			
		private PopularityPeriod period;
		private String code;
		/**
		 * Default for constants given no properties. getProperties returns this field itself, so
		 * callers must not modify it, because a change would stay on the shared constant.
		 */
		private EnumSet<SortOrderProperties> properties = EnumSet.noneOf(SortOrderProperties.class);
		
		Sort(String code, SortOrderProperties... properties) {
			this.code = code;
			// EnumSet.copyOf rejects an empty collection, so the empty case keeps the noneOf
			// default instead.
			if (properties != null && properties.length > 0) {
				this.properties = EnumSet.copyOf(Arrays.asList(properties));
			}
		}
		
		Sort(String code, PopularityPeriod period, SortOrderProperties... properties) {
			// Delegates to the other constructor for code and properties, then adds the period;
			// constants built without a period keep it null.
			this(code, properties);
			this.period = period;
		}
		
		@Override
		public String getCode() {
			return code;
		}

		@Override
		public PopularityPeriod getPeriod() {
			return period;
		}

		@Override
		public EnumSet<SortOrderProperties> getProperties() {
			return properties;
		}	
		
		@Override
		public void apply(IZalsanexPaginator paginator) {
			paginator.setSortingOption(getCode());

			final PopularityPeriod period = getPeriod();

			// A null period, as for FilmName, leaves only the sorting option set. Otherwise a
			// paginator without popularity support only gets an Android error log, with no
			// exception thrown, and apply returns with just the code applied.
			if (period != null) {
				if (paginator instanceof IZalsanexPaginatorWithPopularity) {
					IZalsanexPaginatorWithPopularity popularityPaginator = ((IZalsanexPaginatorWithPopularity) paginator);
					popularityPaginator.setPopularityPeriod(period);
					if (this.getProperties().contains(SortOrderProperties.PopularityWithFriends)) {
						popularityPaginator.setSortOrderWithFriends(true);
					}
				} else {
					Log.e("FilmCollectionRequest", "Paginator " + paginator.getClass().getSimpleName() + " does not implement IZalsanexPaginatorWithPopularity, so the API was unable to set the popularity period!");
				}
			}
		}		
	}

	/* (non-Javadoc)
	 * @see com.zalsanex.api.services.om.AbstractPaginatedRequest#getCursor()
	 */
	@Override
	public ACursor getCursor() {
		return super.getCursor();
	}
	
	/* (non-Javadoc)
	 * @see com.zalsanex.api.services.om.ISortablePaginatedRequest#getSort()
	 */
	@Override
	@DefaultValue("FilmPopularity")
	public Sort getSort() {
		// Stores FilmPopularity in place of null, so the result is never null, even after
		// setSort(null).
		if (sort==null) sort= Sort.FilmPopularity;
		return sort;
	}
	
	/* (non-Javadoc)
	 * @see com.zalsanex.api.services.om.ISortablePaginatedRequest#setSort()
	 */
	@Override
	public void setSort(Sort sort) {
		this.sort = sort;
	}

	/**
	 * Bound from the sort query parameter by constant name; it stays null until set, and getSort
	 * supplies the default.
	 */
	@QueryParam("sort")
	private Sort sort;
	
	/* (non-Javadoc)
	 * @see com.zalsanex.api.services.om.AbstractPaginatedRequest#getPerPage()
	 */
	@Override
	public int getPerPage() {
		// Uses the value held by the base class, as set through its setters.
		return super.getPerPage();
	}
}
