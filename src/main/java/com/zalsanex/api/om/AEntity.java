package com.zalsanex.api.om;

import java.io.Serializable;

/**
 * Base of the API objects that carry an id and a name.
 */
public abstract class AEntity implements Serializable {

	/**
	 * Film and contributor summaries get id and name from here rather than declaring their own.
	 */
	private String id;
	private String name;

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

}
