/*
 * Binds the film-filter query parameters of a paginated JAX-RS request into fields and exposes
 * them through the APIFilmRequest accessors, on top of the perPage and cursor paging inherited
 * from AbstractPaginatedRequest. Subclasses supply T, the type returned by the inherited
 * with-methods. The JAX-RS runtime converts enum and set parameters from the raw query strings,
 * and three fields fall back to declared defaults when their parameter is absent. The accessors do
 * no validation or copying, so callers see exactly what was bound or last set.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.APIConstants;

import java.util.Set;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.QueryParam;

public abstract class AbstractPaginatedFilmRequest<T> extends AbstractPaginatedRequest<T> implements APIFilmRequest, APIConstants {

    /**
     * Repeating filmId in the query, as in ?filmId=a&filmId=b, binds both values into this set,
     * and duplicates collapse because it is a Set.
     */
    @QueryParam("filmId")
    private Set<String> filmId;

    @QueryParam("includeGenre")
    private Set<String> includeGenre;

    @QueryParam("excludeGenre")
    private Set<String> excludeGenre;

    /**
     * The query key is country, not countryCode, so clients send ?country=... while Java code uses
     * countryCode.
     */
    @QueryParam("country")
    private String countryCode;

    /**
     * This field is bound the same way, from the shorter key language.
     */
    @QueryParam("language")
    private String languageCode;

    @QueryParam("decade")
    private Integer decade;

    @QueryParam("year")
    private Integer year;

    /**
     * The runtime converts each value through the enum's valueOf, so every where value must match
     * a FilmWhereClauseEnum constant name.
     */
    @QueryParam("where")
    private Set<FilmWhereClauseEnum> where;

    /**
     * Bound from the key member, so the field name memberId never appears in the query.
     */
    @QueryParam("member")
    private String memberId;

    @QueryParam("service")
    private String service;

    /**
     * When memberRelationship is absent, the runtime converts the default Watched, so this field
     * is non-null on a bound request unless a setter clears it.
     */
    @DefaultValue("Watched")
    @QueryParam("memberRelationship")
    private FilmMemberRelationship memberRelationship;

    /**
     * Falls back to the None constant when the parameter is absent.
     */
    @DefaultValue("None")
    @QueryParam("includeFriends")
    private IncludeFriends includeFriends;

    /**
     * Deprecated but still bound, so a tag value sent by a client is still read into this field.
     */
    @Deprecated
    @QueryParam("tag")
    private String tag;

    @QueryParam("tagCode")
    private String tagCode;

    @QueryParam("tagger")
    private String tagger;

    /**
     * Takes the same None default as includeFriends, applied independently.
     */
    @DefaultValue("None")
    @QueryParam("includeTaggerFriends")
    private IncludeFriends includeTaggerFriends;

    @QueryParam("minigenre")
    private String minigenre;

    @QueryParam("nanogenre")
    private String nanogenre;

    @QueryParam("similarTo")
    private String similarTo;

    @QueryParam("theme")
    private String theme;

    /**
     * Returns the stored set itself, not a copy.
     */
    @Override
    public Set<String> getFilmId() {
        return filmId;
    }

    @Override
    public void setFilmId(Set<String> filmId) {
        this.filmId = filmId;
    }

    @Override
    public Set<String> getIncludeGenre() {
        return includeGenre;
    }

    @Override
    public void setIncludeGenre(Set<String> includeGenre) {
        this.includeGenre = includeGenre;
    }

    @Override
    public void setExcludeGenre(Set<String> excludeGenre) {
        this.excludeGenre = excludeGenre;
    }

    @Override
    public Set<String> getExcludeGenre() {
        return excludeGenre;
    }

    @Override
    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public String getLanguageCode() {
        return languageCode;
    }

    @Override
    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    @Override
    public Integer getDecade() {
        return decade;
    }

    @Override
    public void setDecade(Integer decade) {
        this.decade = decade;
    }

    @Override
    public Integer getYear() {
        return year;
    }

    @Override
    public void setYear(Integer year) {
        this.year = year;
    }

    @Override
    public String getService() {
        return service;
    }

    @Override
    public void setService(String service) {
        this.service = service;
    }

    @Override
    public Set<FilmWhereClauseEnum> getWhere() {
        return where;
    }

    @Override
    public void setWhere(Set<FilmWhereClauseEnum> where) {
        this.where = where;
    }

    @Override
    public String getMemberId() {
        return memberId;
    }

    @Override
    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    @Override
    public FilmMemberRelationship getMemberRelationship() {
        return memberRelationship;
    }

    @Override
    public void setMemberRelationship(FilmMemberRelationship memberRelationship) {
        this.memberRelationship = memberRelationship;
    }

    @Override
    public IncludeFriends getIncludeFriends() {
        return includeFriends;
    }

    @Override
    public void setIncludeFriends(IncludeFriends includeFriends) {
        this.includeFriends = includeFriends;
    }

    /**
     * Overrides the deprecated interface method and is itself marked deprecated, so the compiler
     * warns on calls through either type.
     */
    @Override
    @Deprecated
    public String getTag() {
        return tag;
    }

    @Override
    @Deprecated
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String getTagCode() {
        return tagCode;
    }

    @Override
    public void setTagCode(String tagCode) {
        this.tagCode = tagCode;
    }

    @Override
    public String getTagger() {
        return tagger;
    }

    @Override
    public void setTagger(String tagger) {
        this.tagger = tagger;
    }

    @Override
    public IncludeFriends getIncludeTaggerFriends() {
        return includeTaggerFriends;
    }

    @Override
    public void setIncludeTaggerFriends(IncludeFriends includeTaggerFriends) {
        this.includeTaggerFriends = includeTaggerFriends;
    }

    @Override
    public String getMinigenre() {
        return minigenre;
    }

    @Override
    public void setMinigenre(String minigenre) {
        this.minigenre = minigenre;
    }

    @Override
    public String getNanogenre() {
        return nanogenre;
    }

    @Override
    public void setNanogenre(String nanogenre) {
        this.nanogenre = nanogenre;
    }

    @Override
    public String getSimilarTo() {
        return similarTo;
    }

    @Override
    public void setSimilarTo(String similarTo) {
        this.similarTo = similarTo;
    }

    @Override
    public String getTheme() {
        return theme;
    }

    @Override
    public void setTheme(String theme) {
        this.theme = theme;
    }
}
