package com.zalsanex.api.om;

import java.io.Serializable;

/** Represents a featured entry in a list, referenced by film id and rank.
 */
@SuppressWarnings("serial")
public class AListEntryOfNote implements Serializable  {

	/**
	 * Only an id and rank are held, not a film summary, so callers must resolve the film
	 * themselves.
	 */
	private String filmId;
	private Integer rank;
	
	public String getFilmId() {
		return filmId;
	}
	public void setFilmId(String filmId) {
		this.filmId = filmId;
	}

	public Integer getRank() {
		return rank;
	}
	public void setRank(Integer rank) {
		this.rank = rank;
	}
	

	
}
