/*
 * Holds the query parameters for a paginated stories listing: an optional member id, a sort order
 * and a set of where-clause filters bound from the query string. The nested Sort enum maps each
 * choice to the code sent to the server. It also applies that code to a paginator, adding a
 * popularity period only when a constant carries one.
 */
package com.zalsanex.api.services.om;

import android.util.Log;

import com.zalsanex.api.om.APIConstants;
import com.zalsanex.om.PopularityPeriod;
import com.zalsanex.paginator.IZalsanexPaginator;
import com.zalsanex.paginator.IZalsanexPaginatorWithPopularity;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.QueryParam;

public class StoriesRequest extends AbstractPaginatedRequest<StoriesRequest> implements APIConstants, ISortablePaginatedRequest<StoriesRequest.Sort> {

	@QueryParam("member")
	private String memberId;
	
	@QueryParam("sort")
	private Sort sort;
	
	@QueryParam("where")
	private Set<StoryWhereClauseEnum> where;
	
	/**
	 * A null sort is replaced by WhenPublishedLatestFirst and stored, so this getter never returns
	 * null and later calls see the same value.
	 */
	@DefaultValue("WhenUpdatedLatestFirst")
	public Sort getSort()
	{
		if(sort == null)
		{
			sort = Sort.WhenPublishedLatestFirst;
		}
		return sort;
	}

	public void setSort(Sort sort)
	{
		this.sort = sort;
	}

	public String getMemberId()
	{
		return memberId;
	}

	public void setMemberId(String memberId)
	{
		this.memberId = memberId;
	}


	public Set<StoryWhereClauseEnum> getWhere()
	{
		return where;
	}

	public void setWhere(Set<StoryWhereClauseEnum> where)
	{
		this.where = where;
	}



	/**
	 * Each constant carries a server code, an optional popularity period and a property set that
	 * defaults to empty.
	 */
	public static enum Sort implements SortEnum {
		WhenPublishedLatestFirst("published"),
		WhenPublishedEarliestFirst("published-oldest"),
		StoryTitle("title")
		;

		private PopularityPeriod period;
		private EnumSet<SortOrderProperties> properties = EnumSet.noneOf(SortOrderProperties.class);
		private String code;

		/**
		 * A null or empty property list leaves the empty set from the field initializer in place,
		 * because EnumSet.copyOf throws on an empty plain collection.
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
		 * Always sets the sort code first. With a period, a paginator that supports popularity
		 * also gets that period, plus the friends flag when PopularityWithFriends is among the
		 * properties. Any other paginator only produces an error log, and the code stays set.
		 * Example: StoryTitle sets the option to title and stops, since its period is null.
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
					Log.e(StoriesRequest.class.getSimpleName(),
							"Paginator "
									+ paginator.getClass().getSimpleName()
									+ " does not implement IZalsanexPaginatorWithPopularity, so the API was unable to set the popularity period!");
				}
			}
		}
	}

}
