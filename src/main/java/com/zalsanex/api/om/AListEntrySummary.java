/*
 * One list entry made of a rank and a film summary. Jackson knows it by the type name
 * ListEntrySummary.
 */
package com.zalsanex.api.om;

import com.fasterxml.jackson.annotation.JsonTypeName;

import java.io.Serializable;

@JsonTypeName("ListEntrySummary")
public class AListEntrySummary implements APIConstants, Serializable {

	/**
	 * Boxed, so an entry with no rank keeps null instead of 0.
	 */
	private Integer rank;
	private AFilmSummary film;

	public Integer getRank() {
		return rank;
	}

	public void setRank(Integer rank) {
		this.rank = rank;
	}

	public AFilmSummary getFilm() {
		return film;
	}

	public void setFilm(AFilmSummary film) {
		this.film = film;
	}

}
