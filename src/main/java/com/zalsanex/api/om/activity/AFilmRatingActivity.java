package com.zalsanex.api.om.activity;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.zalsanex.api.om.AFilmSummary;

/**
 * Must equal the "type" value sent for film ratings, or Jackson falls back to null.
 */
@JsonTypeName("FilmRatingActivity")
public class AFilmRatingActivity extends AAbstractActivity {

    private AFilmSummary film;
    /**
     * A primitive float, so a missing rating reads as 0.0, not null.
     */
    private float rating;

    @Override
    public String getType() { return super.getType(); }

    public AFilmSummary getFilm() {
        return film;
    }

    public void setFilm(AFilmSummary film) {
        this.film = film;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }
}
