/*
 * Ties a contribution kind to a film summary and a character name. Each accessor stores or returns
 * its field as given, with no checks, so any field may be null.
 */
package com.zalsanex.api.om;

import com.zalsanex.om.ContributionType;

import java.io.Serializable;

public class AFilmContribution implements APIConstants, Serializable {

	private ContributionType type;
	private AFilmSummary film;
	private String characterName;

	public ContributionType getType() {
		return type;
	}

	public void setType(ContributionType type) {
		this.type = type;
	}

	public AFilmSummary getFilm() {
		return film;
	}

	public void setFilm(AFilmSummary film) {
		this.film = film;
	}

	public String getCharacterName() {
		return characterName;
	}

	public void setCharacterName(String characterName) {
		this.characterName = characterName;
	}

}
