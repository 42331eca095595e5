/*
 * One link of a given type, with an id and a URL. Fields are stored and returned unchanged and
 * start null until set.
 */
package com.zalsanex.api.om;

import java.io.Serializable;

public class ALink implements Serializable {

	private LinkType type;
	private String id;
	private String url;

	public LinkType getType() {
		return type;
	}

	public void setType(LinkType type) {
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
