/*
 * Activity for a liked film, selected by the type name "FilmLikeActivity"; it extends the like
 * base and carries a film summary.
 */
package com.zalsanex.api.om.activity;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.zalsanex.api.om.AFilmSummary;

@JsonTypeName("FilmLikeActivity")
public class AFilmLikeActivity extends AAbstractLikeActivity {

    private AFilmSummary film;

    @Override
    public String getType() { return super.getType(); }

    public AFilmSummary getFilm() {
        return film;
    }

    public void setFilm(AFilmSummary film) {
        this.film = film;
    }
}
