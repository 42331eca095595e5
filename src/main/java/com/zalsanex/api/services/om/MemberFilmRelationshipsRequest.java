/*
 * Holds the query parameters for a paged listing filtered by a member, a member relationship and a
 * film relationship, plus a sort choice. @QueryParam gives each field its query key, and
 * @DefaultValue supplies IsFollowing and Watched when those relationship keys are absent. getSort
 * fills in Date for a missing sort. The chosen Sort constant's apply then copies its code, and any
 * popularity period and friends flag, onto a paginator.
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
 * Jackson ignores unknown JSON properties here instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MemberFilmRelationshipsRequest
        extends AbstractPaginatedRequest<MemberFilmRelationshipsRequest>
        implements APIConstants, ISortablePaginatedRequest<MemberFilmRelationshipsRequest.Sort> {

    @QueryParam("member")
    private String memberId;

    @QueryParam("sort")
    private Sort sort;

    /**
     * An absent memberRelationship becomes IsFollowing, and a given value is read by
     * MemberMemberRelationship constant name.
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
        // A null sort is replaced by Date and stored, so a sort cleared with setSort(null) still
        // reads back as Date.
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

    public FilmMemberRelationship getFilmRelationship() {
        return filmRelationship;
    }

    public void setFilmRelationship(FilmMemberRelationship filmRelationship) {
        this.filmRelationship = filmRelationship;
    }

    //
    // Inner Classes
    //

    public enum Sort implements ISortablePaginatedRequest.SortEnum {
        /**
         * Date and Name carry no period, so apply sends only their code. All the popularity
         * constants share the code popular and differ only by period and the friends property.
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
         * Empty by default, so getProperties never returns null.
         */
        private EnumSet<ISortablePaginatedRequest.SortOrderProperties> properties = EnumSet.noneOf(ISortablePaginatedRequest.SortOrderProperties.class);

        Sort(String code, ISortablePaginatedRequest.SortOrderProperties... properties) {
            this.code = code;
            // EnumSet.copyOf cannot infer the enum type from an empty collection and throws, so
            // zero properties must keep the empty default.
            if (properties != null && properties.length > 0) {
                this.properties = EnumSet.copyOf(Arrays.asList(properties));
            }
        }

        /**
         * Builds the properties through the other constructor, then records the period that sends
         * apply down the popularity path.
         */
        Sort(String code, PopularityPeriod period, ISortablePaginatedRequest.SortOrderProperties... properties) {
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
        public EnumSet<ISortablePaginatedRequest.SortOrderProperties> getProperties() {
            return properties;
        }

        @Override
        public void apply(IZalsanexPaginator paginator) {
            paginator.setSortingOption(getCode());

            // Example: MemberPopularityWithFriendsThisMonth sets popular. On a popularity-capable
            // paginator it then sets MONTH and passes true for the friends flag. False is never
            // passed, so other constants leave that flag as it was.
            if (getPeriod() != null) {
                if (paginator instanceof IZalsanexPaginatorWithPopularity) {
                    IZalsanexPaginatorWithPopularity paginatorWithPopularity = (IZalsanexPaginatorWithPopularity) paginator;
                    paginatorWithPopularity.setPopularityPeriod(getPeriod());
                    if (getProperties().contains(SortOrderProperties.PopularityWithFriends)) {
                        paginatorWithPopularity.setSortOrderWithFriends(true);
                    }
                } else {
                    // Without popularity support the paginator keeps the popular code but loses
                    // the period and the friends flag, and this is only logged.
                    Log.e(MemberFilmRelationshipsRequest.class.getSimpleName(), "Paginator " + paginator.getClass().getSimpleName() + " does not implement IZalsanexPaginatorWithPopularity, so the API was unable to set the popularity period!");
                }
            }
        }
    }
}
