/*
 * Holds the query parameters for one paginated request for log entries. The request can filter by
 * film, member, relationships, a date window, a rating range, the film's decade or year, genres,
 * country, language, tag, service, and the where and filter criteria. JAX-RS fills each field from
 * the query parameter named in its @QueryParam, and the two friend options default to the None
 * constant when absent. The nested Sort enum turns one sort choice into a paginator code, an
 * optional popularity period and a set of SortOrderProperties. Sort.apply pushes these onto a
 * paginator.
 */
package com.zalsanex.api.services.om;

import android.util.Log;

import com.zalsanex.api.om.ALogEntry;
import com.zalsanex.api.om.APIConstants;
import com.zalsanex.om.PopularityPeriod;
import com.zalsanex.paginator.IZalsanexPaginator;
import com.zalsanex.paginator.IZalsanexPaginatorWithPopularity;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.QueryParam;

/**
 * Typed on ALogEntry through AbstractPaginatedRequest, and on its own Sort enum through
 * ISortablePaginatedRequest. That is how getSort and setSort are reached by code that handles any
 * sortable paginated request.
 */
public class LogEntriesRequest extends AbstractPaginatedRequest<ALogEntry> implements APIConstants, ISortablePaginatedRequest<LogEntriesRequest.Sort> {

	/**
	 * The ids are kept exactly as they arrive in the query string; nothing in this class checks
	 * their format.
	 */
	@QueryParam("film") private String filmId;
	@QueryParam("member") private String memberId;
	/**
	 * JAX-RS converts the text to an enum constant by its name through valueOf, and the field
	 * stays null when the parameter is absent.
	 */
	@QueryParam("memberRelationship") private ReviewMemberRelationship memberRelationship;
	@QueryParam("filmMemberRelationship") private FilmMemberRelationship filmMemberRelationship;
	/**
	 * The None default means a missing includeFriends parameter gives a constant, not null.
	 */
	@DefaultValue("None") @QueryParam("includeFriends") private IncludeFriends includeFriends;
	/**
	 * The date parts are boxed so that an absent parameter stays null and can be told apart from
	 * an explicit 0.
	 */
	@QueryParam("year") private Integer year;
	@QueryParam("month") private Integer month;
	@QueryParam("week") private Integer week;
	@QueryParam("day") private Integer day;
	/**
	 * The rating bounds are boxed and stored independently, with no check of one against the other
	 * in this class.
	 */
	@QueryParam("minRating") private Double minRating;
	@QueryParam("maxRating") private Double maxRating;
	/**
	 * The decade and release year are boxed for the same reason as the date parts: null means the
	 * filter was not given.
	 */
	@QueryParam("filmDecade") private Integer filmDecade;
	@QueryParam("filmYear") private Integer filmYear;
	@QueryParam("sort") private Sort sort;
	/**
	 * Repeated query values with the same name are collected into the set, so a genre code given
	 * twice counts once.
	 */
	@QueryParam("includeGenre") private Set<String> includeGenre;
	@QueryParam("excludeGenre") private Set<String> excludeGenre;
	/**
	 * The country and language codes are stored as given, with no case change or validation here.
	 */
	@QueryParam("country") private String countryCode;
	@QueryParam("language") private String languageCode;
	/** @deprecated Use {@link #tagCode} together with {@link #tagger}. */
	@Deprecated @QueryParam("tag") private String tag;
    @QueryParam("tagCode") private String tagCode;
	@QueryParam("tagger") private String tagger;
	/**
	 * This has its own None default, separate from includeFriends, so the two friend options are
	 * set independently.
	 */
	@DefaultValue("None") @QueryParam("includeTaggerFriends") private IncludeFriends includeTaggerFriends;
    @QueryParam("service") private String service;
    /**
     * Each repeated where or filter value is converted to an enum constant by name. The sets are
     * null when the parameter is absent.
     */
    @QueryParam("where") private Set<LogEntryWhereEnum> where;
    @QueryParam("filter") private Set<LogEntryFilterEnum> filter;

    @DefaultValue("WhenAdded") @Override public Sort getSort() { return sort; }
    @Override public void setSort(Sort sort) { this.sort = sort; }

    public String getFilmId() { return filmId; }
    public void setFilmId(String filmId) { this.filmId = filmId; }

    public String getMemberId() { return memberId; }
    public void setMemberId(String memberId) { this.memberId = memberId; }

    public ReviewMemberRelationship getMemberRelationship() { return memberRelationship; }
    public void setMemberRelationship(ReviewMemberRelationship memberRelationship) { this.memberRelationship = memberRelationship; }

	public FilmMemberRelationship getFilmMemberRelationship() { return filmMemberRelationship; }
	public void setFilmMemberRelationship(FilmMemberRelationship filmMemberRelationship) { this.filmMemberRelationship = filmMemberRelationship; }

	public IncludeFriends getIncludeFriends() { return includeFriends; }
	public void setIncludeFriends(IncludeFriends includeFriends) { this.includeFriends = includeFriends; }

    /**
     * The log entries returned are for the specified year, month, week or day (depending on what other arguments are specified).
     */
    public Integer getYear() { return year; }
    public void setYear(Integer year) { this.year = year; }

    /** @see #getYear() */
    public Integer getMonth() { return month; }
    public void setMonth(Integer month) { this.month = month; }

    /** @see #getYear() */
    public Integer getWeek() { return week; }
    public void setWeek(Integer week) { this.week = week; }

    /** @see #getYear() */
    public Integer getDay() { return day; }
    public void setDay(Integer day) { this.day = day; }

    public Double getMinRating() { return minRating; }
    public void setMinRating(Double minRating) { this.minRating = minRating; }

    public Double getMaxRating() { return maxRating; }
    public void setMaxRating(Double maxRating) { this.maxRating = maxRating; }

    /** The log entries returned are for films released in the specified decade. */
	public Integer getFilmDecade() { return filmDecade; }
	public void setFilmDecade(Integer filmDecade) { this.filmDecade = filmDecade; }

	/** The log entries returned are for films with the specified release year. */
	public Integer getFilmYear() { return filmYear; }
	public void setFilmYear(Integer filmYear) { this.filmYear = filmYear; }

    /**
     * The setter keeps the caller's set and the getter returns that same instance, so a change
     * made through either is seen by both.
     */
    public Set<String> getIncludeGenre() { return includeGenre; }
    public void setIncludeGenre(Set<String> includeGenre) { this.includeGenre = includeGenre; }

    public void setExcludeGenre(Set<String> excludeGenre) { this.excludeGenre = excludeGenre; }
    public Set<String> getExcludeGenre() { return excludeGenre; }

    /**
     * The log entries returned are for films released in the specified country (US, GB, AU for example).
     */
    public String getCountryCode() { return countryCode; }
    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }

    /**
     * The log entries returned are for films in the specified language (en, no, cs for example).
     */
    public String getLanguageCode() { return languageCode; }
    public void setLanguageCode(String languageCode) { this.languageCode = languageCode; }

	/** @deprecated Use {@link #getTagCode()} together with {@link #getTagger()}. */
	@Deprecated public String getTag() { return tag; }
	/** @deprecated Use {@link #setTagCode(String)} together with {@link #setTagger(String)}. */
	@Deprecated public void setTag(String tag) { this.tag = tag; }

	/** The log entries returned are for a film with the specified tag code belonging to that film. */
    public String getTagCode() { return tagCode; }
    public void setTagCode(String tagCode) { this.tagCode = tagCode; }

	/** The log entries returned are for films tagged by the specified tagger. */
    public String getTagger() { return tagger; }
    public void setTagger(String tagger) { this.tagger = tagger; }

	/** Whether the films tagged also include those tagged by the tagger's friends. */
	public IncludeFriends getIncludeTaggerFriends() { return includeTaggerFriends; }
	public void setIncludeTaggerFriends(IncludeFriends includeTaggerFriends) { this.includeTaggerFriends = includeTaggerFriends; }

    /** The log entries returned are for the specified watch/streaming service */
    public String getService() { return service; }
    public void setService(String service) { this.service = service; }

    /** Provides a method of specifying additional criteria for the log entries returned */
    public Set<LogEntryWhereEnum> getWhere() { return where; }
    public void setWhere(Set<LogEntryWhereEnum> where) { this.where = where; }

    /** Provides a method of specifying filters for the log entries returned */
    public Set<LogEntryFilterEnum> getFilter() { return filter; }
    public void setFilter(Set<LogEntryFilterEnum> filter) { this.filter = filter; }

    /**
     * Several constants share one code and differ only in period or properties; for example, all
     * eight ReviewPopularity constants send "activity". So the code alone does not identify a
     * sort. The deprecated RatingHighToLow and RatingLowToHigh carry the same code and no
     * properties as their EntryRating replacements, so apply gives identical paginator settings
     * for each pair.
     */
    public static enum Sort implements SortEnum {
        /**
         * Constants built without a PopularityPeriod keep a null period, and for these apply only
         * sets the sorting code.
         */
        WhenAdded("added", SortOrderProperties.FilterDuplicateMembers),
        Date ("date", SortOrderProperties.DiarySortOrder, SortOrderProperties.FilterDuplicateMembers),
        WhenLiked("liked", SortOrderProperties.ReviewSortOrder),
        EntryRatingHighToLow("entry-rating"),
        EntryRatingLowToHigh("entry-rating-lowest"),
        /** @deprecated Replaced by {@link LogEntriesRequest.Sort#EntryRatingHighToLow} */
        @Deprecated RatingHighToLow ("entry-rating"),
        /** @deprecated Replaced by {@link LogEntriesRequest.Sort#EntryRatingLowToHigh} */
        @Deprecated RatingLowToHigh ("entry-rating-lowest"),
        /**
         * The AuthenticatedMember and Member properties are carried in the set for callers of
         * getProperties; apply itself only looks at PopularityWithFriends.
         */
        AuthenticatedMemberRatingHighToLow("your-rating", SortOrderProperties.FilmSortOrder, SortOrderProperties.AuthenticatedMember),
        AuthenticatedMemberRatingLowToHigh("your-rating-lowest", SortOrderProperties.FilmSortOrder, SortOrderProperties.AuthenticatedMember),
        MemberRatingHighToLow("member-rating", SortOrderProperties.FilmSortOrder, SortOrderProperties.Member),
        MemberRatingLowToHigh("member-rating-lowest", SortOrderProperties.FilmSortOrder, SortOrderProperties.Member),
        AverageRatingHighToLow("rating", SortOrderProperties.FilmSortOrder),
        AverageRatingLowToHigh ("rating-lowest", SortOrderProperties.FilmSortOrder),
        ReleaseDateLatestFirst("release", SortOrderProperties.FilmSortOrder),
        ReleaseDateEarliestFirst("release-earliest", SortOrderProperties.FilmSortOrder),
        FilmName("name", SortOrderProperties.FilmSortOrder),
        FilmDurationShortestFirst("shortest", SortOrderProperties.FilmSortOrder),
        FilmDurationLongestFirst("longest", SortOrderProperties.FilmSortOrder),
        /**
         * For example, ReviewPopularityThisWeek makes apply set code "activity" and period WEEK,
         * and leaves the friends flag alone because FilterDuplicateMembers is not
         * PopularityWithFriends.
         */
        ReviewPopularity("activity", PopularityPeriod.FOREVER, SortOrderProperties.ReviewSortOrder, SortOrderProperties.FilterDuplicateMembers),
        ReviewPopularityThisWeek("activity", PopularityPeriod.WEEK, SortOrderProperties.ReviewSortOrder, SortOrderProperties.FilterDuplicateMembers),
        ReviewPopularityThisMonth("activity", PopularityPeriod.MONTH, SortOrderProperties.ReviewSortOrder, SortOrderProperties.FilterDuplicateMembers),
        ReviewPopularityThisYear("activity", PopularityPeriod.YEAR, SortOrderProperties.ReviewSortOrder, SortOrderProperties.FilterDuplicateMembers),
        /**
         * The WithFriends variants replace FilterDuplicateMembers with PopularityWithFriends,
         * which is what makes apply call setSortOrderWithFriends(true).
         */
        ReviewPopularityWithFriends("activity", PopularityPeriod.FOREVER, SortOrderProperties.ReviewSortOrder, SortOrderProperties.PopularityWithFriends),
        ReviewPopularityWithFriendsThisWeek("activity", PopularityPeriod.WEEK, SortOrderProperties.ReviewSortOrder, SortOrderProperties.PopularityWithFriends),
        ReviewPopularityWithFriendsThisMonth("activity", PopularityPeriod.MONTH, SortOrderProperties.ReviewSortOrder, SortOrderProperties.PopularityWithFriends),
        ReviewPopularityWithFriendsThisYear("activity", PopularityPeriod.YEAR, SortOrderProperties.ReviewSortOrder, SortOrderProperties.PopularityWithFriends),
        /**
         * Film popularity sorts send "popular" with a period but no friends property, unless they
         * are one of the WithFriends constants below.
         */
        FilmPopularity("popular", PopularityPeriod.FOREVER, SortOrderProperties.FilmSortOrder),
        FilmPopularityThisWeek("popular", PopularityPeriod.WEEK, SortOrderProperties.FilmSortOrder),
        FilmPopularityThisMonth("popular", PopularityPeriod.MONTH, SortOrderProperties.FilmSortOrder),
        FilmPopularityThisYear("popular", PopularityPeriod.YEAR, SortOrderProperties.FilmSortOrder),
        FilmPopularityWithFriends("popular", PopularityPeriod.FOREVER, SortOrderProperties.FilmSortOrder, SortOrderProperties.PopularityWithFriends),
        FilmPopularityWithFriendsThisWeek("popular", PopularityPeriod.WEEK, SortOrderProperties.FilmSortOrder, SortOrderProperties.PopularityWithFriends),
        FilmPopularityWithFriendsThisMonth("popular", PopularityPeriod.MONTH, SortOrderProperties.FilmSortOrder, SortOrderProperties.PopularityWithFriends),
        FilmPopularityWithFriendsThisYear("popular", PopularityPeriod.YEAR, SortOrderProperties.FilmSortOrder, SortOrderProperties.PopularityWithFriends);

        private String code;
        private PopularityPeriod period;
        /**
         * Starting from an empty EnumSet means getProperties is non-null even for constants given
         * no properties, so apply's contains check works for them.
         */
        private EnumSet<ISortablePaginatedRequest.SortOrderProperties> properties = EnumSet.noneOf(ISortablePaginatedRequest.SortOrderProperties.class);

        /**
         * The length guard is needed because EnumSet.copyOf on an empty non-EnumSet collection
         * throws IllegalArgumentException. A call with no varargs passes an empty array, not null.
         */
        private Sort(String code, ISortablePaginatedRequest.SortOrderProperties... properties) {
            this.code = code;
            if (properties != null && properties.length > 0) {
                this.properties = EnumSet.copyOf(Arrays.asList(properties));
            }
        }

        /**
         * Delegates code and properties to the other constructor, then records the period that
         * marks a popularity sort.
         */
        private Sort(String code, PopularityPeriod period, ISortablePaginatedRequest.SortOrderProperties... properties) {
            this(code, properties);
            this.period = period;
        }

        public String getCode() { return code; }

        public PopularityPeriod getPeriod() { return period; }

        public EnumSet<SortOrderProperties> getProperties() { return properties; }

        /**
         * The code is always set. The period and friends settings are applied only when the
         * constant has a period and the paginator implements IZalsanexPaginatorWithPopularity.
         */
        public void apply(IZalsanexPaginator paginator) {
            paginator.setSortingOption(this.getCode());

            if (this.getPeriod() != null) {
                if (paginator instanceof IZalsanexPaginatorWithPopularity) {
                    IZalsanexPaginatorWithPopularity pager = (IZalsanexPaginatorWithPopularity) paginator;
                    pager.setPopularityPeriod(this.getPeriod());

                    // The friends setting is only ever set to true here; sorts without
                    // PopularityWithFriends leave the paginator's current value as it is.
                    if (this.getProperties().contains(SortOrderProperties.PopularityWithFriends)) {
                        pager.setSortOrderWithFriends(true);
                    }
                }
                else {
                    // With no popularity support, the sort code stays applied but the period is
                    // dropped. This case is only logged and no exception is thrown.
                    Log.e("LogEntriesRequest", "Paginator " + paginator.getClass().getSimpleName() + " does not implement IZalsanexPaginatorWithPopularity, so the API was unable to set the popularity period!");
                }
            }
        }
    }

}
