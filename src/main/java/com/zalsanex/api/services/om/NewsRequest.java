/*
 * A paged request for news items with a single sort choice. getSort fills in Date when none is
 * set, and Sort.apply hands the sort code to a paginator. The enum has the same constructors and
 * apply logic as the other sortable requests here. Its only constant, Date, has no period, so only
 * the code date reaches the paginator.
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
 * Jackson ignores unknown JSON properties rather than failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NewsRequest extends AbstractPaginatedRequest<NewsRequest>
        implements APIConstants, ISortablePaginatedRequest<NewsRequest.Sort> {

    @QueryParam("sort")
    private Sort sort;

    //
    // ISortablePaginatedRequest methods
    //

    @DefaultValue("Date")
    @Override
    public Sort getSort() {
        // A null sort is replaced by Date and kept, so setSort(null) still reads back as Date.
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
    // Inner Classes
    //

    public enum Sort implements ISortablePaginatedRequest.SortEnum {
        /**
         * With no period and no properties, apply for this constant reduces to
         * setSortingOption("date").
         */
        Date("date");

        private String code;
        private PopularityPeriod period;
        /**
         * Starts empty, so getProperties returns a set even when no properties were given.
         */
        private EnumSet<SortOrderProperties> properties = EnumSet.noneOf(SortOrderProperties.class);

        Sort(String code, SortOrderProperties... properties) {
            this.code = code;
            // EnumSet.copyOf throws on an empty collection, so zero properties keep the empty
            // default.
            if (properties != null && properties.length > 0) {
                this.properties = EnumSet.copyOf(Arrays.asList(properties));
            }
        }

        /**
         * Lets a constant carry a popularity period, which would route apply into the
         * IZalsanexPaginatorWithPopularity branch.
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
            paginator.setSortingOption(getCode());

            // Only a non-null period triggers popularity handling, and the friends flag is set
            // only when the constant also has PopularityWithFriends.
            if (getPeriod() != null) {
                if (paginator instanceof IZalsanexPaginatorWithPopularity) {
                    IZalsanexPaginatorWithPopularity paginatorWithPopularity = (IZalsanexPaginatorWithPopularity) paginator;
                    paginatorWithPopularity.setPopularityPeriod(getPeriod());
                    if (getProperties().contains(SortOrderProperties.PopularityWithFriends)) {
                        paginatorWithPopularity.setSortOrderWithFriends(true);
                    }
                } else {
                    // A paginator without popularity support keeps the code but not the period,
                    // and the request continues after the log.
                    Log.e(NewsRequest.class.getSimpleName(), "Paginator " + paginator.getClass().getSimpleName() + " does not implement IZalsanexPaginatorWithPopularity, so the API was unable to set the popularity period!");
                }
            }
        }
    }
}
