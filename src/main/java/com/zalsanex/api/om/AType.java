/*
 * Ten string constants naming API object kinds; as interface fields they are implicitly public,
 * static and final, so any implementing class can use them unqualified.
 */
package com.zalsanex.api.om;

public interface AType {

    String CONTRIBUTOR = "Contributor";
    String FILM = "Film";
    String FILM_COLLECTION = "FilmCollection";
    String LIST = "List";
    String LIST_COMMENT = "ListComment";
    String LOG_ENTRY = "LogEntry";
    String MEMBER = "Member";
    String PRONOUN = "Pronoun";
    String REVIEW_COMMENT = "ReviewComment";
    String STORY_COMMENT = "StoryComment";

}
