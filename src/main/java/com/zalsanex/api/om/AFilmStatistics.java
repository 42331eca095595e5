/*
 * Serializable summary of a film's statistics: its identifier, counts, a rating and a ratings
 * histogram. Each field is public and also has a matching getter and setter.
 */
package com.zalsanex.api.om;

import java.io.Serializable;
import java.util.List;

public class AFilmStatistics implements Serializable {

    public AFilmIdentifier film;
    public AFilmStatisticsCounts counts;
    /**
     * Boxed Double, so it can be null when no rating is present.
     */
    public Double rating;
    /**
     * Null until set; each entry is one histogram bar.
     */
    public List<ARatingsHistogramBar> ratingsHistogram;

    public AFilmIdentifier getFilm() {
        return film;
    }

    public void setFilm(AFilmIdentifier film) {
        this.film = film;
    }

    public AFilmStatisticsCounts getCounts() {
        return counts;
    }

    public void setCounts(AFilmStatisticsCounts counts) {
        this.counts = counts;
    }

    public Double getRating() {
        return rating;
    }

    public void setRating(Double rating) {
        this.rating = rating;
    }

    public List<ARatingsHistogramBar> getRatingsHistogram() {
        return ratingsHistogram;
    }

    public void setRatingsHistogram(List<ARatingsHistogramBar> ratingsHistogram) {
        this.ratingsHistogram = ratingsHistogram;
    }

}
