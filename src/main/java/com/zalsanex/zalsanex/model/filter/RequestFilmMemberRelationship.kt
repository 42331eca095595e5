/*
 * Adds a nullable film-member relationship to a request filter, plus a read-only availability flag
 * that implementers supply.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.api.model.FilmMemberRelationship

interface RequestFilmMemberRelationship: RequestFilter {
    var filmRelationship: FilmMemberRelationship?
    val isFilmRelationshipAvailable: Boolean
}
