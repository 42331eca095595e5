/*
 * Holds a country as plain bean data: a code, a name and a flag URL, each a nullable String stored
 * and returned unchanged by its accessors.
 */
package com.zalsanex.api.om;

import java.io.Serializable;

public class ACountry implements APIConstants, Serializable {

	private String code;
	private String name;
	private String flagUrl;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFlagUrl() {
		return flagUrl;
	}

	public void setFlagUrl(String flagUrl) {
		this.flagUrl = flagUrl;
	}

}
