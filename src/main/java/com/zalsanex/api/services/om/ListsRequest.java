/*
 * Collects the query parameters for paging through lists, such as film, tag, member, friend
 * scopes, where clauses, filters and sort order. JAX-RS fills each field from its query parameter
 * and applies field-level defaults for the friend scopes and the member relationship. getSort
 * supplies Date when no sort was given. The chosen Sort constant carries a code, an optional
 * popularity period and property flags. apply pushes these onto a paginator, adding the period
 * only for paginators that support popularity.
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

public class ListsRequest
        extends AbstractPaginatedRequest<ListsRequest>
        implements APIConstants, ISortablePaginatedRequest<ListsRequest.Sort>
{
    @QueryParam("film")
    private String filmId;

    @QueryParam("clonedFrom")
    private String cloneParentId;

    @Deprecated
    @QueryParam("tag")
    private String tag;

    @QueryParam("tagCode")
    private String tagCode;

    @QueryParam("tagger")
    private String tagger;

    /**
     * JAX-RS injects IncludeFriends.None when the parameter is absent, converting the string
     * through the enum's valueOf. The getter applies no default itself, so an instance built
     * outside JAX-RS returns null until set.
     */
    @DefaultValue("None")
    @QueryParam("includeTaggerFriends")
    private IncludeFriends includeTaggerFriends;

    @QueryParam("member")
    private String memberId;

    /**
     * Defaults to ListMemberRelationship.Owner under JAX-RS injection only; getMemberRelationship
     * returns null if nothing set the field.
     */
    @DefaultValue("Owner")
    @QueryParam("memberRelationship")
    private ListMemberRelationship memberRelationship;

    @DefaultValue("None")
    @QueryParam("includeFriends")
    private IncludeFriends includeFriends;

    /**
     * Repeated query parameters collect into the set: where=Published&where=Owned yields two
     * clauses, and a repeated value collapses to one entry.
     */
    @QueryParam("where")
    private Set<ListWhereClauseEnum> where;

    @QueryParam("filter")
    private Set<ListFilterEnum> filter;

    @QueryParam("filmsOfNote")
    private Set<String> filmsOfNote;

    @QueryParam("sort")
    private Sort sort;

    /**
     * Writes Date into the field when it is null. As a result this never returns null, and getSort
     * also sees Date on later calls.
     */
    public @Override @DefaultValue("Date") Sort getSort()
    {
        if (sort == null) sort = Sort.Date;
        return sort;
    }

    @Override public void setSort(Sort sort)
    {
        this.sort = sort;
    }

    public String getFilmId()
    {
        return filmId;
    }

    public void setFilmId(String filmId)
    {
        this.filmId = filmId;
    }

    public String getCloneParentId()
    {
        return cloneParentId;
    }

    public void setCloneParentId(String cloneParentId)
    {
        this.cloneParentId = cloneParentId;
    }

    public @Deprecated String getTag()
    {
        return tag;
    }

    public @Deprecated void setTag(String tag)
    {
        this.tag = tag;
    }

    public String getTagCode()
    {
        return tagCode;
    }

    public void setTagCode(String tagCode)
    {
        this.tagCode = tagCode;
    }

    public String getTagger()
    {
        return tagger;
    }

    public void setTagger(String tagger)
    {
        this.tagger = tagger;
    }

    public IncludeFriends getIncludeTaggerFriends()
    {
        return includeTaggerFriends;
    }

    public void setIncludeTaggerFriends(IncludeFriends includeTaggerFriends)
    {
        this.includeTaggerFriends = includeTaggerFriends;
    }

    public String getMemberId()
    {
        return memberId;
    }

    public void setMemberId(String memberId)
    {
        this.memberId = memberId;
    }

    public ListMemberRelationship getMemberRelationship()
    {
        return memberRelationship;
    }

    public void setMemberRelationship(ListMemberRelationship memberRelationship)
    {
        this.memberRelationship = memberRelationship;
    }

    public IncludeFriends getIncludeFriends()
    {
        return includeFriends;
    }

    public void setIncludeFriends(IncludeFriends includeFriends)
    {
        this.includeFriends = includeFriends;
    }

    public Set<ListWhereClauseEnum> getWhere()
    {
        return where;
    }

    public void setWhere(Set<ListWhereClauseEnum> where)
    {
        this.where = where;
    }

    public Set<ListFilterEnum> getFilter()
    {
        return filter;
    }

    public void setFilter(Set<ListFilterEnum> filter)
    {
        this.filter = filter;
    }

    public Set<String> getFilmsOfNote()
    {
        return filmsOfNote;
    }

    public void setFilmsOfNote(Set<String> filmsOfNote)
    {
        this.filmsOfNote = filmsOfNote;
    }

    /**
     * Codes repeat. WhenAccessedLatestFirst and WhenPublishedLatestFirst both send "newest", and
     * their earliest-first pairs both send "oldest". Eight popularity constants share "popular"
     * and differ only in period and friends flag. A paginator without popularity support therefore
     * receives the same input for ListPopularityThisWeek and ListPopularityWithFriendsThisYear.
     */
    public enum Sort implements SortEnum
    {
        /**
         * FilterDuplicateMembers is carried by Date and the three latest-first sorts but not by
         * their earliest-first pairs. apply ignores it; it is exposed only through getProperties.
         */
        Date("date", SortOrderProperties.FilterDuplicateMembers),
        WhenAccessedLatestFirst("newest", SortOrderProperties.FilterDuplicateMembers),
        WhenAccessedEarliestFirst("oldest"),
        WhenPublishedLatestFirst("newest", SortOrderProperties.FilterDuplicateMembers),
        WhenPublishedEarliestFirst("oldest"),
        WhenCreatedLatestFirst("created", SortOrderProperties.FilterDuplicateMembers),
        WhenCreatedEarliestFirst("created-oldest"),
        ListName("name"),
        /**
         * Popularity constants use the period constructor; ListPopularityThisMonth sends "popular"
         * with PopularityPeriod.MONTH, and the unsuffixed variants use FOREVER.
         */
        ListPopularity("popular", PopularityPeriod.FOREVER),
        ListPopularityThisWeek("popular", PopularityPeriod.WEEK),
        ListPopularityThisMonth("popular", PopularityPeriod.MONTH),
        ListPopularityThisYear("popular", PopularityPeriod.YEAR),
        /**
         * Trace: with a popularity-aware paginator, apply sets "popular", then FOREVER, then the
         * friends flag to true. With a plain paginator only "popular" is set and an error is
         * logged.
         */
        ListPopularityWithFriends("popular", PopularityPeriod.FOREVER, SortOrderProperties.PopularityWithFriends),
        ListPopularityWithFriendsThisWeek("popular", PopularityPeriod.WEEK, SortOrderProperties.PopularityWithFriends),
        ListPopularityWithFriendsThisMonth("popular", PopularityPeriod.MONTH, SortOrderProperties.PopularityWithFriends),
        ListPopularityWithFriendsThisYear("popular", PopularityPeriod.YEAR, SortOrderProperties.PopularityWithFriends),
        ;

        private String code;
        private PopularityPeriod period;
        /**
         * Empty by default so constants such as ListName report no properties rather than null.
         */
        private EnumSet<SortOrderProperties> properties = EnumSet.noneOf(SortOrderProperties.class);

        Sort(String code, SortOrderProperties ... properties)
        {
            this.code = code;
            // EnumSet.copyOf rejects an empty collection, so the guard keeps the empty initializer
            // set when no properties are passed, as for ListName.
            if (properties != null && properties.length>0) this.properties = EnumSet.copyOf(Arrays.asList(properties));
        }

        /**
         * Delegates to the code constructor first, so properties are resolved before the period is
         * stored.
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

        @Override public EnumSet<SortOrderProperties> getProperties()
        {
            // Returns the set held by the constant, not a copy; a caller's change would be seen by
            // every later request using that sort.
            return properties;
        }

        /**
         * Sort code is always set; period and friends flag only reach paginators that implement
         * IZalsanexPaginatorWithPopularity.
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
                    // Only the ListPopularityWithFriends constants carry PopularityWithFriends,
                    // and this code only ever sets the flag to true.
                    if (getProperties().contains(SortOrderProperties.PopularityWithFriends))
                    {
                        paginatorWithPopularity.setSortOrderWithFriends(true);
                    }
                }
                else
                {
                    // Logs through Android's Log at error level instead of throwing, so the
                    // request proceeds with only the sort code applied.
                    Log.e("ListsRequest", "Paginator " + paginator.getClass().getSimpleName() + " does not implement IZalsanexPaginatorWithPopularity, so the API was unable to set the popularity period!");
                }
            }
        }
    }
}
