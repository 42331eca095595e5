/*
 * Describes a paginated request for the films a contributor worked on, adding a sort order and a
 * contribution type filter from query parameters. Its Sort enum gives each constant a code, an
 * optional popularity period and properties, and apply pushes the code and any period onto a
 * paginator. Sort starts as FilmPopularity, and getSort restores that default if it is later set
 * to null.
 */
package com.zalsanex.api.services.om;

import android.util.Log;

import com.zalsanex.api.om.APIConstants;
import com.zalsanex.om.ContributionType;
import com.zalsanex.om.PopularityPeriod;
import com.zalsanex.paginator.IZalsanexPaginator;
import com.zalsanex.paginator.IZalsanexPaginatorWithPopularity;

import java.util.Arrays;
import java.util.EnumSet;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.QueryParam;

public class FilmContributionsRequest extends AbstractPaginatedFilmRequest<FilmContributionsRequest> implements APIFilmRequest, APIConstants, ISortablePaginatedRequest<FilmContributionsRequest.Sort> {

	public static enum Sort implements SortEnum {
		/**
		 * Billing has its own code, billing, and no period, so apply sets only that sorting
		 * option.
		 */
		Billing("billing", SortOrderProperties.FilmSortOrder),
		FilmName("name", SortOrderProperties.FilmSortOrder),
		ReleaseDateLatestFirst("release", SortOrderProperties.FilmSortOrder),
		ReleaseDateEarliestFirst("release-earliest", SortOrderProperties.FilmSortOrder),
		AuthenticatedMemberRatingHighToLow("your-rating", SortOrderProperties.FilmSortOrder, SortOrderProperties.AuthenticatedMember),
		AuthenticatedMemberRatingLowToHigh("your-rating-lowest", SortOrderProperties.FilmSortOrder, SortOrderProperties.AuthenticatedMember),
		MemberRatingHighToLow("member-rating", SortOrderProperties.FilmSortOrder, SortOrderProperties.Member),
		MemberRatingLowToHigh("member-rating-lowest", SortOrderProperties.FilmSortOrder, SortOrderProperties.Member),
		AverageRatingHighToLow("rating", SortOrderProperties.FilmSortOrder),
		AverageRatingLowToHigh("rating-lowest", SortOrderProperties.FilmSortOrder),
		/**
		 * The deprecated RatingHighToLow and RatingLowToHigh send the same codes as the average
		 * rating constants, rating and rating-lowest, so the paginator receives the same sorting
		 * option.
		 */
		@Deprecated RatingHighToLow("rating", SortOrderProperties.FilmSortOrder),
		@Deprecated RatingLowToHigh("rating-lowest", SortOrderProperties.FilmSortOrder),
		FilmDurationShortestFirst("shortest", SortOrderProperties.FilmSortOrder),
		FilmDurationLongestFirst("longest", SortOrderProperties.FilmSortOrder),
		FilmPopularity("popular", PopularityPeriod.FOREVER, SortOrderProperties.FilmSortOrder),
		FilmPopularityThisWeek("week", PopularityPeriod.WEEK, SortOrderProperties.FilmSortOrder),
		FilmPopularityThisMonth("month", PopularityPeriod.MONTH, SortOrderProperties.FilmSortOrder),
		FilmPopularityThisYear("year", PopularityPeriod.YEAR, SortOrderProperties.FilmSortOrder);
			
		private PopularityPeriod period;
		private String code;
		/**
		 * Default kept for constants without properties. getProperties hands out this same set,
		 * which every caller of that constant shares.
		 */
		private EnumSet<SortOrderProperties> properties = EnumSet.noneOf(SortOrderProperties.class);
		
		Sort(String code, SortOrderProperties... properties) {
			this.code = code;
			// Guards EnumSet.copyOf, which throws on an empty collection.
			if (properties != null && properties.length > 0) {
				this.properties = EnumSet.copyOf(Arrays.asList(properties));
			}
		}
		
		Sort(String code, PopularityPeriod period, SortOrderProperties... properties) {
			// Sets code and properties first, then the period, which stays null for constants
			// built without one.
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

			// Only the four popularity sorts have a period. For them, a popularity-capable
			// paginator gets the period, while any other paginator gets just an error log along
			// with the code.
			if (period != null) {
				if (paginator instanceof IZalsanexPaginatorWithPopularity) {
					IZalsanexPaginatorWithPopularity popularityPaginator = ((IZalsanexPaginatorWithPopularity) paginator);
					popularityPaginator.setPopularityPeriod(period);
					if (this.getProperties().contains(SortOrderProperties.PopularityWithFriends)) {
						popularityPaginator.setSortOrderWithFriends(true);
					}
				} else {
					Log.e("FilmContributionsRequest", "Paginator " + paginator.getClass().getSimpleName() + " does not implement IZalsanexPaginatorWithPopularity, so the API was unable to set the popularity period!");
				}
			}
		}		
	}

	/* (non-Javadoc)
	 * @see com.zalsanex.api.services.om.ISortablePaginatedRequest#getSort()
	 */
	@Override
	@DefaultValue("FilmPopularity")
	public Sort getSort() {
		// Covers a null passed to setSort, since the field itself starts as FilmPopularity.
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

	@QueryParam("sort")
	private Sort sort = Sort.FilmPopularity;

	/**
	 * @return the type
	 */
	public ContributionType getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(ContributionType type) {
		this.type = type;
	}
	
	/**
	 * Contribution type filter from the type query parameter; null when the parameter is absent.
	 */
	@QueryParam("type")
	private ContributionType type;
}
