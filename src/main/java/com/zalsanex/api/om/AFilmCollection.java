/*
 * Serializable film collection entity holding its film summaries and links, registered for JSON
 * under a type name. Id and name come from AEntity through overrides that only call super.
 */
package com.zalsanex.api.om;

import com.fasterxml.jackson.annotation.JsonTypeName;

import java.io.Serializable;
import java.util.List;

/**
 * Names this subtype "FilmCollection" when Jackson writes or reads polymorphic type information.
 */
@JsonTypeName("FilmCollection")
public class AFilmCollection extends AEntity implements APIConstants, Serializable {

    /**
     * Null until setFilms is called; no empty list is created here.
     */
    private List<AFilmSummary> films;
    private ALinks links;

    @Override
    public String getId() {
        return super.getId();
    }

    @Override
    public String getName() {
        return super.getName();
    }

    public List<AFilmSummary> getFilms() {
        return films;
    }

    public void setFilms(List<AFilmSummary> films) {
        this.films = films;
    }

    public ALinks getLinks() {
        return links;
    }

    public void setLinks(ALinks links) {
        this.links = links;
    }
}
