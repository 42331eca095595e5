package com.zalsanex.api.om;

import java.io.Serializable;

/**
 * A tag: its normalised code and the text shown for it.
 */
public class ATag implements APIConstants, Serializable {

	private String code;
	private String displayTag;

	/**
	 * The no-argument constructor lets Jackson create the object and fill it through the setters.
	 */
	public ATag() {
	}

	/**
	 * Stores both values as given; the code is not normalised here.
	 */
	public ATag(String code, String displayTag) {
		this.code = code;
		this.displayTag = displayTag;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDisplayTag() {
		return displayTag;
	}

	public void setDisplayTag(String displayTag) {
		this.displayTag = displayTag;
	}
}
