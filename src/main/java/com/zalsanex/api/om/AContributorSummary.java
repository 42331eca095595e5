/*
 * Jackson-bound contributor summary that adds a character name, a tmdbid string and poster and
 * customPoster images to what AEntity holds. Each is exposed through a plain getter and setter.
 */
package com.zalsanex.api.om;

import com.fasterxml.jackson.annotation.JsonTypeName;

import java.io.Serializable;

/**
 * Registers "ContributorSummary" as this class's type id for name-based polymorphic binding.
 */
@JsonTypeName("ContributorSummary")
public class AContributorSummary extends AEntity implements APIConstants, Serializable {

	private String characterName;
	private String tmdbid;
	private AImage poster;
	private AImage customPoster;

	public String getCharacterName() {
		return characterName;
	}

	public void setCharacterName(String characterName) {
		this.characterName = characterName;
	}

	public String getTmdbid() {
		return tmdbid;
	}

	public void setTmdbid(String tmdbid) {
		this.tmdbid = tmdbid;
	}

	public AImage getPoster() {
		return poster;
	}

	public void setPoster(AImage poster) {
		this.poster = poster;
	}

	public AImage getCustomPoster() {
		return customPoster;
	}

	public void setCustomPoster(AImage customPoster) {
		this.customPoster = customPoster;
	}

}
