/*
 * Adds a mutable, nullable film id to the request filter contract.
 */
package com.zalsanex.zalsanex.model.filter

interface RequestFilm : RequestFilter {
    var filmId: String?
}
