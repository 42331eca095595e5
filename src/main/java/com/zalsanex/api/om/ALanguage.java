package com.zalsanex.api.om;

import java.io.Serializable;
import java.util.Objects;

public class ALanguage implements APIConstants, Serializable {

	private String code;
	private String name;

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

	/**
	 * Languages are equal when their codes are, so sets of languages compare by code.
	 */
	@Override
	public boolean equals(Object obj) {
		// Two languages with null codes are equal, and the name is ignored. Subclasses match too.
		return obj instanceof ALanguage && Objects.equals(code, ((ALanguage) obj).code);
	}

	/**
	 * Must stay in step with equals. Changing the code while the object sits in a hash set makes
	 * it unfindable there.
	 */
	@Override
	public int hashCode() {
		return Objects.hashCode(code);
	}

}
