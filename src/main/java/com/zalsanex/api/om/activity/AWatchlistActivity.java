/*
 * Activity selected by the type name "WatchlistActivity"; it adds a single film summary to the
 * base type, timestamp and member fields.
 */
package com.zalsanex.api.om.activity;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.zalsanex.api.om.AFilmSummary;
import com.zalsanex.api.om.APIConstants;

@JsonTypeName("WatchlistActivity")
public class AWatchlistActivity extends AAbstractActivity implements APIConstants {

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
