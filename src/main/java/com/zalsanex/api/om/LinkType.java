/*
 * Link kinds; constants are lowercase, so name() returns exactly these strings.
 */
package com.zalsanex.api.om;

public enum LinkType {

    zalsanex,
    tmdb, imdb, gwi, justwatch,
    twitter, facebook, youtube, instagram,
    boxd, tickets
}
