/*
 * Describes one trailer by a type, an id and a URL. The accessors store and return each field
 * unchanged, and all three start null.
 */
package com.zalsanex.api.om;

import java.io.Serializable;

public class AFilmTrailer implements Serializable {

	private FilmTrailerType type;
	private String id;
	private String url;

	public FilmTrailerType getType() {
		return type;
	}

	public void setType(FilmTrailerType type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
