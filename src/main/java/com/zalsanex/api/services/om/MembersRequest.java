/*
 * Holds the query parameters for a paged member query, narrowed by optional member, film, review
 * and list identifiers and by member and film relationship filters, with a sort choice.
 * @DefaultValue fills in IsFollowing and Watched for absent relationship keys. getSort supplies
 * Date when no sort is set. The Sort constant's apply writes its code, and any popularity period
 * and friends flag, onto a paginator.
 */
package com.zalsanex.api.services.om;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zalsanex.api.om.APIConstants;
import com.zalsanex.om.PopularityPeriod;
import com.zalsanex.paginator.IZalsanexPaginator;
import com.zalsanex.paginator.IZalsanexPaginatorWithPopularity;

import java.util.Arrays;
import java.util.EnumSet;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.QueryParam;

/**
 * Jackson ignores JSON properties that have no matching field or setter instead of throwing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MembersRequest
        extends AbstractPaginatedRequest<MembersRequest>
        implements APIConstants, ISortablePaginatedRequest<MembersRequest.Sort> {

    /**
     * The four identifiers have no defaults and stay null unless a query key or setter supplies
     * them. Nothing here requires any of them or limits how many are combined.
     */
    @QueryParam("member")
    private String memberId;

    @QueryParam("film")
    private String filmId;

    @QueryParam("review")
    private String reviewId;

    @QueryParam("list")
    private String listId;

    @QueryParam("sort")
    private Sort sort;

    /**
     * IsFollowing and Watched are used when these keys are missing. Given values are parsed by
     * enum constant name, so the case must match.
     */
    @DefaultValue("IsFollowing")
    @QueryParam("memberRelationship")
    private MemberMemberRelationship memberRelationship;

    @DefaultValue("Watched")
    @QueryParam("filmRelationship")
    private FilmMemberRelationship filmRelationship;

    //
    // ISortablePaginatedRequest methods
    //

    @DefaultValue("Date")
    @Override
    public Sort getSort() {
        // Stores Date in place of null, so this getter never returns null and a cleared sort reads
        // back as Date.
        if (sort == null) {
            sort = Sort.Date;
        }
        return sort;
    }

    @Override
    public void setSort(Sort sort) {
        this.sort = sort;
    }

    //
    // Getters and setters
    //

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public MemberMemberRelationship getMemberRelationship() {
        return memberRelationship;
    }

    public void setMemberRelationship(MemberMemberRelationship memberRelationship) {
        this.memberRelationship = memberRelationship;
    }

    public String getFilmId() {
        return filmId;
    }

    public void setFilmId(String filmId) {
        this.filmId = filmId;
    }

    public FilmMemberRelationship getFilmRelationship() {
        return filmRelationship;
    }

    public void setFilmRelationship(FilmMemberRelationship filmRelationship) {
        this.filmRelationship = filmRelationship;
    }

    public String getReviewId() {
        return reviewId;
    }

    public void setReviewId(String reviewId) {
        this.reviewId = reviewId;
    }

    public String getListId() {
        return listId;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

    //
    // Inner classes
    //

    public enum Sort implements ISortablePaginatedRequest.SortEnum {
        /**
         * Date and Name have no period. The eight popularity constants all use the code popular
         * and are split by FOREVER, WEEK, MONTH or YEAR and by whether PopularityWithFriends is
         * present.
         */
        Date("date"),
        Name("name"),
        MemberPopularity("popular", PopularityPeriod.FOREVER),
        MemberPopularityThisWeek("popular", PopularityPeriod.WEEK),
        MemberPopularityThisMonth("popular", PopularityPeriod.MONTH),
        MemberPopularityThisYear("popular", PopularityPeriod.YEAR),
        MemberPopularityWithFriends("popular", PopularityPeriod.FOREVER, SortOrderProperties.PopularityWithFriends),
        MemberPopularityWithFriendsThisWeek("popular", PopularityPeriod.WEEK, SortOrderProperties.PopularityWithFriends),
        MemberPopularityWithFriendsThisMonth("popular", PopularityPeriod.MONTH, SortOrderProperties.PopularityWithFriends),
        MemberPopularityWithFriendsThisYear("popular", PopularityPeriod.YEAR, SortOrderProperties.PopularityWithFriends);

        private String code;
        private PopularityPeriod period;
        /**
         * Defaults to an empty set, so constants without properties still return a usable set.
         */
        private EnumSet<SortOrderProperties> properties = EnumSet.noneOf(SortOrderProperties.class);

        Sort(String code, SortOrderProperties... properties) {
            this.code = code;
            // The empty-array guard matters because EnumSet.copyOf throws on an empty collection
            // whose type it cannot infer.
            if (properties != null && properties.length > 0) {
                this.properties = EnumSet.copyOf(Arrays.asList(properties));
            }
        }

        /**
         * Runs the code-and-properties constructor, then adds the period.
         */
        Sort(String code, PopularityPeriod period, SortOrderProperties... properties) {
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
            // Every sort sets its code first. For MemberPopularityWithFriendsThisYear that code is
            // popular, and on a popularity-capable paginator it is followed by YEAR and a true
            // friends flag.
            paginator.setSortingOption(getCode());

            if (getPeriod() != null) {
                if (paginator instanceof IZalsanexPaginatorWithPopularity) {
                    IZalsanexPaginatorWithPopularity paginatorWithPopularity = (IZalsanexPaginatorWithPopularity) paginator;
                    paginatorWithPopularity.setPopularityPeriod(getPeriod());
                    // Only true is ever passed, so a constant without the property leaves the
                    // paginator's friends setting untouched.
                    if (getProperties().contains(SortOrderProperties.PopularityWithFriends)) {
                        paginatorWithPopularity.setSortOrderWithFriends(true);
                    }
                } else {
                    // The fallback logs an error and returns normally, leaving the paginator
                    // sorted by popular with no period applied.
                    Log.e(MembersRequest.class.getSimpleName(), "Paginator " + paginator.getClass().getSimpleName() + " does not implement IZalsanexPaginatorWithPopularity, so the API was unable to set the popularity period!");
                }
            }
        }
    }
}
