/*
 * Holds the sort option for a paginated film watchlist request, on top of what its paginated film
 * request superclass carries. The nested Sort enum pairs each choice with the code sent to the
 * server and a set of properties. Its apply method writes that code to a paginator. When read, a
 * null sort falls back to Added.
 */
package com.zalsanex.api.services.om;

import android.util.Log;

import com.zalsanex.api.om.APIConstants;
import com.zalsanex.om.PopularityPeriod;
import com.zalsanex.paginator.IZalsanexPaginator;
import com.zalsanex.paginator.IZalsanexPaginatorWithPopularity;

import java.util.Arrays;
import java.util.EnumSet;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.QueryParam;

public class WatchlistRequest extends AbstractPaginatedFilmRequest<WatchlistRequest> implements APIFilmRequest, APIConstants,
		ISortablePaginatedRequest<WatchlistRequest.Sort>
{
	@QueryParam("sort")
	private Sort sort;

	/**
	 * A null sort becomes Added and is stored, so this getter never returns null.
	 */
	@DefaultValue("Added")
	public Sort getSort()
	{
		if(sort == null)
		{
			sort = Sort.Added;
		}
		return sort;
	}

	public void setSort(Sort sort)
	{
		this.sort = sort;
	}

	/**
	 * Every constant except Added carries FilmSortOrder. The your-rating codes also carry
	 * AuthenticatedMember, and the member-rating codes also carry Member.
	 */
	public static enum Sort implements SortEnum {
		Added("added"),
		FilmName("name", SortOrderProperties.FilmSortOrder),
		Shuffle("shuffle", SortOrderProperties.FilmSortOrder),
		OwnerRatingHighToLow("owner-rating", SortOrderProperties.FilmSortOrder),
		OwnerRatingLowToHigh("owner-rating-lowest", SortOrderProperties.FilmSortOrder),
		AuthenticatedMemberRatingHighToLow("your-rating", SortOrderProperties.FilmSortOrder, SortOrderProperties.AuthenticatedMember),
		AuthenticatedMemberRatingLowToHigh("your-rating-lowest", SortOrderProperties.FilmSortOrder, SortOrderProperties.AuthenticatedMember),
		MemberRatingHighToLow("member-rating", SortOrderProperties.FilmSortOrder, SortOrderProperties.Member),
		MemberRatingLowToHigh("member-rating-lowest", SortOrderProperties.FilmSortOrder, SortOrderProperties.Member),
		AverageRatingHighToLow("rating", SortOrderProperties.FilmSortOrder),
		AverageRatingLowToHigh("rating-lowest", SortOrderProperties.FilmSortOrder),
		ReleaseDateLatestFirst("release", SortOrderProperties.FilmSortOrder),
		ReleaseDateEarliestFirst("release-earliest", SortOrderProperties.FilmSortOrder),
		FilmDurationShortestFirst("shortest", SortOrderProperties.FilmSortOrder),
		FilmDurationLongestFirst("longest", SortOrderProperties.FilmSortOrder),
		FilmPopularity("popular", SortOrderProperties.FilmSortOrder),
		
		/**
		 * These constants reuse current codes: RatingHighToLow sends rating, like
		 * AverageRatingHighToLow. The three popularity ones all send popular with no period and
		 * the same properties, so apply treats them exactly as FilmPopularity.
		 */
		@Deprecated
		RatingHighToLow("rating", SortOrderProperties.FilmSortOrder),
		@Deprecated
		RatingLowToHigh("rating-lowest", SortOrderProperties.FilmSortOrder),
		@Deprecated
		FilmPopularityThisWeek("popular", SortOrderProperties.FilmSortOrder),
		@Deprecated
		FilmPopularityThisMonth("popular", SortOrderProperties.FilmSortOrder),
		@Deprecated
		FilmPopularityThisYear("popular", SortOrderProperties.FilmSortOrder),
		;

		private PopularityPeriod period;
		private EnumSet<SortOrderProperties> properties = EnumSet.noneOf(SortOrderProperties.class);
		private String code;

		/**
		 * For OwnerRatingHighToLow the set becomes {FilmSortOrder}. For Added the empty set from
		 * the field initializer stays, because EnumSet.copyOf rejects an empty plain collection.
		 */
		private Sort(final String code, SortOrderProperties... properties){
			this.code = code;
			if (properties != null && properties.length > 0) {
				this.properties = EnumSet.copyOf(Arrays.asList(properties));
			}
		}

		private Sort(final String code,
				final PopularityPeriod period, SortOrderProperties... properties) {
			this(code, properties);
			this.period = period;
		}

		public String getCode() {
			return code;
		}

		public PopularityPeriod getPeriod() {
			return period;
		}

		public EnumSet<SortOrderProperties> getProperties() {
			return properties;
		}
		
		/**
		 * Sets the sort code, then passes the period and friends flag only to a paginator that
		 * supports popularity; any other paginator gets just an error log. No constant here has a
		 * period, so each call only sets the code: Shuffle, for example, sets shuffle.
		 */
		@Override
		public void apply(IZalsanexPaginator paginator) {
			paginator.setSortingOption(getCode());
			if (getPeriod() != null) {
				if (paginator instanceof IZalsanexPaginatorWithPopularity) {
					IZalsanexPaginatorWithPopularity popularityAware = (IZalsanexPaginatorWithPopularity) paginator;
					
					popularityAware.setPopularityPeriod(getPeriod());
					if (getProperties().contains(SortOrderProperties.PopularityWithFriends)) {
						popularityAware.setSortOrderWithFriends(true);
					}
				} else {
					Log.e(WatchlistRequest.class.getSimpleName(),
							"Paginator "
									+ paginator.getClass().getSimpleName()
									+ " does not implement IZalsanexPaginatorWithPopularity, so the API was unable to set the popularity period!");
				}
			}
		}
	}
}
