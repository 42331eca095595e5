/*
 * Defines the film-filter fields that a request exposes as getter and setter pairs, covering
 * genres, country, language, year, member, tags and similar-film, so that any implementing
 * request, such as AbstractPaginatedFilmRequest, can be handled through this one type.
 */
package com.zalsanex.api.services.om;

import java.util.Set;

public interface APIFilmRequest {

    Set<String> getFilmId();
    void setFilmId(Set<String> filmId);

    Set<String> getIncludeGenre();
    void setIncludeGenre(Set<String> includeGenre);

    Set<String> getExcludeGenre();
    void setExcludeGenre(Set<String> excludeGenre);

    String getCountryCode();
    void setCountryCode(String countryCode);

    String getLanguageCode();
    void setLanguageCode(String languageCode);

    Integer getDecade();
    void setDecade(Integer decade);

    Integer getYear();
    void setYear(Integer year);

    String getService();
    void setService(String service);

    /**
     * Set-valued, so a request can carry several where clauses together.
     */
    Set<FilmWhereClauseEnum> getWhere();
    void setWhere(Set<FilmWhereClauseEnum> where);

    String getMemberId();
    void setMemberId(String memberId);

    FilmMemberRelationship getMemberRelationship();
    void setMemberRelationship(FilmMemberRelationship memberRelationship);

    IncludeFriends getIncludeFriends();
    void setIncludeFriends(IncludeFriends includeFriends);

    /**
     * The free-text tag accessors are deprecated; tagCode and tagger are the other tag-related
     * filters.
     */
    @Deprecated
    String getTag();
    @Deprecated
    void setTag(String tag);

    String getTagCode();
    void setTagCode(String tagCode);

    String getTagger();
    void setTagger(String tagger);

    IncludeFriends getIncludeTaggerFriends();
    void setIncludeTaggerFriends(IncludeFriends includeTaggerFriends);
    String getMinigenre();
    void setMinigenre(String minigenre);
    String getNanogenre();
    void setNanogenre(String nanogenre);

    String getSimilarTo();

    void setSimilarTo(String similarTo);

    String getTheme();

    void setTheme(String theme);
}
