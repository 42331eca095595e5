/*
 * Pairs a film summary with a search score, keeping the summary here and handing the score to the
 * shared superclass constructor.
 */
package com.zalsanex.api.om.search;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.zalsanex.api.om.AFilmSummary;
import com.zalsanex.api.services.om.SearchResultType;

@JsonTypeName("FilmSearchItem")
public class AFilmSearchItem extends AAbstractSearchItem {
	
	private AFilmSummary film;

	@Override
	public SearchResultType getType() {
		return super.getType();
	}

	/** Default constructor */
	public AFilmSearchItem() {}
	
	/**
	 * Create search result with the given weighting
	 * @param score
	 */
	public AFilmSearchItem(final AFilmSummary film, final float score) {
		// The film is stored as given, even when null, because no check is made.
		super(score);
		this.film = film;
	}

	public AFilmSummary getFilm() {
		return film;
	}

	public void setFilm(final AFilmSummary film) {
		this.film = film;
	}
	
}
