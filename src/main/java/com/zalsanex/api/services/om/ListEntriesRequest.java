/*
 * Holds the sort order for paging through a list's entries and maps each sort choice onto a
 * paginator. JAX-RS fills the sort field from the "sort" query parameter, and getSort substitutes
 * ListRanking when that parameter is absent. The chosen Sort constant carries a wire code, an
 * optional popularity period and a set of property flags. Sort.apply copies the code, and any
 * period and friends flag, onto the paginator the caller passes in.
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

public class ListEntriesRequest extends AbstractPaginatedFilmRequest<ListEntriesRequest>
        implements APIFilmRequest, APIConstants, ISortablePaginatedRequest<ListEntriesRequest.Sort>
{
    @QueryParam("sort") private Sort sort;

    /**
     * Writes the default into the field when it is null, so the result is never null. Calling
     * setSort(null) and then getSort yields ListRanking again.
     */
    @Override public @DefaultValue("ListRanking") Sort getSort()
    {
        if (sort == null) sort = Sort.ListRanking;
        return sort;
    }

    @Override public void setSort(Sort sort)
    {
        this.sort = sort;
    }

    /**
     * Several constants share one code: AverageRatingHighToLow and RatingHighToLow both send
     * "rating", and the four popularity constants all send "popular". The paginator therefore
     * receives identical input for each of them. The properties set is exposed through
     * getProperties; apply reads only PopularityWithFriends from it.
     */
    public enum Sort implements SortEnum
    {
        ListRanking("list"),
        WhenAddedToList("added"),
        WhenAddedToListEarliestFirst("added-earliest"),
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
        @Deprecated RatingHighToLow("rating", SortOrderProperties.FilmSortOrder),
        @Deprecated RatingLowToHigh("rating-lowest", SortOrderProperties.FilmSortOrder),
        ReleaseDateLatestFirst("release", SortOrderProperties.FilmSortOrder),
        ReleaseDateEarliestFirst("release-earliest", SortOrderProperties.FilmSortOrder),
        FilmDurationShortestFirst("shortest", SortOrderProperties.FilmSortOrder),
        FilmDurationLongestFirst("longest", SortOrderProperties.FilmSortOrder),
        FilmPopularity("popular", SortOrderProperties.FilmSortOrder),
        @Deprecated FilmPopularityThisWeek("popular", SortOrderProperties.FilmSortOrder),
        @Deprecated FilmPopularityThisMonth("popular", SortOrderProperties.FilmSortOrder),
        @Deprecated FilmPopularityThisYear("popular", SortOrderProperties.FilmSortOrder),
        ;

        private String code;
        private PopularityPeriod period;
        /**
         * Starts as an empty set, so constants declared with only a code, such as ListRanking,
         * still return a non-null set from getProperties.
         */
        private EnumSet<SortOrderProperties> properties = EnumSet.noneOf(SortOrderProperties.class);

        Sort(String code, SortOrderProperties ... properties)
        {
            this.code = code;
            // EnumSet.copyOf throws IllegalArgumentException on an empty collection, so the length
            // check keeps the initializer's empty set when no properties are passed. In that case
            // the varargs array is empty, not null.
            if (properties != null && properties.length>0) this.properties = EnumSet.copyOf(Arrays.asList(properties));
        }

        /**
         * Adds a popularity period on top of the code and properties; apply forwards it only to
         * paginators that implement IZalsanexPaginatorWithPopularity.
         */
        Sort(String code, PopularityPeriod period, SortOrderProperties ... properties)
        {
            this(code, properties);
            this.period = period;
        }

        @Override public String getCode()
        {
            return code;
        }

        @Override public PopularityPeriod getPeriod()
        {
            return period;
        }

        /**
         * Returns the constant's own set rather than a copy, so a change made by a caller persists
         * for every later use of that constant.
         */
        @Override public EnumSet<SortOrderProperties> getProperties()
        {
            return properties;
        }

        /**
         * The code is always set first, and the period and friends flag follow only when period is
         * non-null. A paginator without popularity support keeps the code and skips the period,
         * and an error is logged instead of an exception being thrown. The friends flag is only
         * ever set to true here.
         */
        @Override public void apply(IZalsanexPaginator paginator)
        {
            paginator.setSortingOption(getCode());
            if (getPeriod() != null)
            {
                if (paginator instanceof  IZalsanexPaginatorWithPopularity)
                {
                    IZalsanexPaginatorWithPopularity paginatorWithPopularity = (IZalsanexPaginatorWithPopularity) paginator;
                    paginatorWithPopularity.setPopularityPeriod(getPeriod());
                    if (getProperties().contains(SortOrderProperties.PopularityWithFriends))
                    {
                        paginatorWithPopularity.setSortOrderWithFriends(true);
                    }
                }
                else
                {
                    Log.e("ListEntriesRequest", "Paginator " + paginator.getClass().getSimpleName() + " does not implement IZalsanexPaginatorWithPopularity, so the API was unable to set the popularity period!");
                }
            }
        }
    };
}
