/*
 * Adds a release year, a poster and links to the id and name it inherits from AEntity. Jackson
 * knows it by the type name FilmSummary.
 */
package com.zalsanex.api.om;

import com.fasterxml.jackson.annotation.JsonTypeName;

import java.io.Serializable;

@JsonTypeName("FilmSummary")
public class AFilmSummary extends AEntity implements APIConstants, Serializable {

	/**
	 * Boxed Integer, so an unknown year stays null rather than reading 0.
	 */
	private Integer releaseYear;
	private AImage poster;
	private ALinks links;

	public Integer getReleaseYear() {
		return releaseYear;
	}

	public void setReleaseYear(Integer releaseYear) {
		this.releaseYear = releaseYear;
	}

	public AImage getPoster() {
		return poster;
	}

	public void setPoster(AImage poster) {
		this.poster = poster;
	}

	public ALinks getLinks() {
		return links;
	}

	public void setLinks(ALinks links) {
		this.links = links;
	}

}
