/*
 * Describes a paginated, sortable film query whose sort order arrives through the "sort" query
 * parameter and defaults to FilmPopularity. Each Sort constant carries the API code, an optional
 * PopularityPeriod and a set of SortOrderProperties. apply always pushes the code onto a
 * paginator. For sorts with a period it also pushes the period, and the with-friends flag, when
 * the paginator supports them.
 */
package com.zalsanex.api.services.om;

import android.util.Log;

import com.zalsanex.api.om.APIConstants;
import com.zalsanex.om.PopularityPeriod;
import com.zalsanex.paginator.IZalsanexPaginator;
import com.zalsanex.paginator.IZalsanexPaginatorWithPopularity;

import java.io.Serializable;
import java.util.Arrays;
import java.util.EnumSet;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.QueryParam;

public class FilmsRequest extends AbstractPaginatedFilmRequest<FilmsRequest> implements APIFilmRequest,
		APIConstants, ISortablePaginatedRequest<FilmsRequest.Sort>, Serializable{

	/**
	 * Codes are not unique: FilmPopularity and FilmPopularityWithFriends both send "popular", and
	 * only the PopularityWithFriends property, acted on in apply, tells them apart.
	 */
	public enum Sort implements SortEnum {
		FilmName("name",SortOrderProperties.FilmSortOrder),
		BestMatch("best-match",SortOrderProperties.FilmSortOrder),
		DateLatestFirst("date",SortOrderProperties.FilmSortOrder),
		DateEarliestFirst("date-earliest",SortOrderProperties.FilmSortOrder),
		ReleaseDateLatestFirst("release",SortOrderProperties.FilmSortOrder),
		ReleaseDateEarliestFirst("release-earliest",SortOrderProperties.FilmSortOrder),
		AuthenticatedMemberRatingHighToLow("your-rating",SortOrderProperties.FilmSortOrder,SortOrderProperties.AuthenticatedMember),
		AuthenticatedMemberRatingLowToHigh("your-rating-lowest",SortOrderProperties.FilmSortOrder,SortOrderProperties.AuthenticatedMember),
		MemberRatingHighToLow("member-rating",SortOrderProperties.FilmSortOrder,SortOrderProperties.Member),
		MemberRatingLowToHigh("member-rating-lowest",SortOrderProperties.FilmSortOrder,SortOrderProperties.Member),
		AverageRatingHighToLow("rating",SortOrderProperties.FilmSortOrder),
		AverageRatingLowToHigh("rating-lowest",SortOrderProperties.FilmSortOrder),
		// old names with the same codes as the AverageRating values; use those instead.
		@Deprecated
		RatingHighToLow("rating",SortOrderProperties.FilmSortOrder),
		@Deprecated
		RatingLowToHigh("rating-lowest",SortOrderProperties.FilmSortOrder),
		FilmDurationShortestFirst("shortest",SortOrderProperties.FilmSortOrder),
		FilmDurationLongestFirst("longest",SortOrderProperties.FilmSortOrder),
		FilmPopularity("popular",PopularityPeriod.FOREVER,SortOrderProperties.FilmSortOrder),
		FilmPopularityThisWeek("week",PopularityPeriod.WEEK,SortOrderProperties.FilmSortOrder),
		FilmPopularityThisMonth("month",PopularityPeriod.MONTH,SortOrderProperties.FilmSortOrder),
		FilmPopularityThisYear("year",PopularityPeriod.YEAR,SortOrderProperties.FilmSortOrder),
		FilmPopularityWithFriends("popular",PopularityPeriod.FOREVER,SortOrderProperties.FilmSortOrder,SortOrderProperties.PopularityWithFriends),
		FilmPopularityWithFriendsThisWeek("week",PopularityPeriod.WEEK,SortOrderProperties.FilmSortOrder,SortOrderProperties.PopularityWithFriends),
		FilmPopularityWithFriendsThisMonth("month",PopularityPeriod.MONTH,SortOrderProperties.FilmSortOrder,SortOrderProperties.PopularityWithFriends),
		FilmPopularityWithFriendsThisYear("year",PopularityPeriod.YEAR,SortOrderProperties.FilmSortOrder,SortOrderProperties.PopularityWithFriends);

		private PopularityPeriod period;
		/**
		 * Starts as an empty set, so constants declared without properties still return a non-null
		 * set; getProperties returns this same set object, not a copy.
		 */
		private EnumSet<SortOrderProperties> properties = EnumSet.noneOf(SortOrderProperties.class);
		private String code;

		private Sort(String code, SortOrderProperties ... properties){
			this.code=code;
			// EnumSet.copyOf throws on an empty collection that is not an EnumSet, hence the
			// length check; a null array is skipped too and keeps the empty set.
			if(properties!=null && properties.length>0){
				this.properties = EnumSet.copyOf(Arrays.asList(properties));
			}
		}

		private Sort(String code, PopularityPeriod period, SortOrderProperties ... properties){
			// Chains to the code-only constructor and then sets the period; constants built
			// through that constructor alone keep a null period.
			this(code, properties);
			this.period=period;
		}

		public String getCode() {
			return code;
		}

		public PopularityPeriod getPeriod(){ return period;}

		public EnumSet<SortOrderProperties> getProperties(){
			return properties;
		}

		@Override
		public void apply(IZalsanexPaginator paginator) {
			// The code is always applied; the popularity steps below run only for sorts that carry
			// a period.
			paginator.setSortingOption(getCode());
			if(getPeriod()!=null){
				if(paginator instanceof IZalsanexPaginatorWithPopularity){
					IZalsanexPaginatorWithPopularity pag = (IZalsanexPaginatorWithPopularity)paginator;
					pag.setPopularityPeriod(getPeriod());
					// Example: FilmPopularityWithFriendsThisWeek sets code "week", period WEEK and
					// the with-friends flag to true. FilmPopularityThisWeek sets the same code and
					// period but does not touch the flag, so its earlier value stays.
					if(getProperties().contains(SortOrderProperties.PopularityWithFriends)){
						pag.setSortOrderWithFriends(true);
					}
				}
				else{
					// A paginator without popularity support receives only the code; the dropped
					// period is logged, not thrown.
					Log.e("FilmsRequest","Paginator "+paginator.getClass().getSimpleName()+
							" does not implement IZalsanexPaginatorWithPopularity, so the API was unable to set the popularity period!");
				}
			}
		}
	}
	
	/**
	 * Bound from the "sort" query parameter; it stays null until set or until getSort is first
	 * called.
	 */
	@QueryParam("sort")
	private Sort sort;
	
	@DefaultValue("FilmPopularity")
	public Sort getSort() {
		// Lazily stores the default, so getSort never returns null; its first call with no sort
		// set writes FilmPopularity into the field.
		if(sort==null){
			sort=Sort.FilmPopularity;
		}
		return sort;
	}

	/**
	 * Passing null makes the next getSort fall back to FilmPopularity again.
	 */
	public void setSort(Sort sort) {
		this.sort = sort;
	}
}
