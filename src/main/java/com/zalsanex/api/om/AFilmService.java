/*
 * Describes a film service as an id, a name, an icon image and a URL. The setters keep the
 * references they are given, so the icon object is shared with the caller, not copied.
 */
package com.zalsanex.api.om;

import java.io.Serializable;

public class AFilmService implements APIConstants, Serializable {

	private String id;
	private String name;
	private AImage icon;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public AImage getIcon() {
		return icon;
	}

	public void setIcon(AImage icon) {
		this.icon = icon;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
