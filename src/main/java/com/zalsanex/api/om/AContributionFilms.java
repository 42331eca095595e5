/*
 * Serializable pairing of an optional contribution type with the film summaries listed under it,
 * read and written through plain getters and setters.
 */
package com.zalsanex.api.om;

import com.zalsanex.om.ContributionType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class AContributionFilms implements Serializable {

    private @Nullable ContributionType type;
    /**
     * Starts as an empty mutable list, so callers can add to getFilms() right away; it becomes
     * null only if setFilms is given null.
     */
    private List<AFilmSummary> films = new ArrayList<>();

    public @Nullable ContributionType getType() {
        return type;
    }

    public void setType(@Nullable ContributionType type) {
        this.type = type;
    }

    public List<AFilmSummary> getFilms() {
        return films;
    }

    public void setFilms(List<AFilmSummary> films) {
        this.films = films;
    }
}
